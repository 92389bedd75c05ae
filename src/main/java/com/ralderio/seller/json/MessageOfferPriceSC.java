/*
 * Response model for the paged offer-price list. Data echoes the page index and size and wraps a
 * WebMsgBookPageData, which adds the MessageAskPrice items to the paging fields inherited from
 * PageDataResponse.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.MessageAskPrice;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

public class MessageOfferPriceSC extends ResponseData {

  private Data Data;

  public MessageOfferPriceSC.Data getData() {
    return Data;
  }

  public void setData(MessageOfferPriceSC.Data data) {
    Data = data;
  }

  public class Data {
    private int PageIndex;
    private int PageSize;
    private WebMsgBookPageData WebMsgBookPageData;

    public WebMsgBookPageData getWebMsgBookPageData() { return WebMsgBookPageData; }

    public void setWebMsgBookPageData(WebMsgBookPageData webMsgBookPageData) { WebMsgBookPageData = webMsgBookPageData; }

    public int getPageIndex() {
      return PageIndex;
    }

    public int getPageSize() {
      return PageSize;
    }

    public void setPageIndex(int PageIndex){
      this.PageIndex = PageIndex;
    }

    public void setPageSize(int PageSize){
      this.PageSize = PageSize;
    }

    /**
     * This is an inner class, so it is tied to an enclosing Data instance. The items are read
     * through getWebMsgBookPageData().getDatas(), which stays null when the response has no Datas.
     */
    public class WebMsgBookPageData extends PageDataResponse{
      private List<MessageAskPrice> Datas;

      public List<MessageAskPrice> getDatas() {
        return Datas;
      }

      public void setDatas(List<MessageAskPrice> datas) {
        Datas = datas;
      }
    }



  }
}
