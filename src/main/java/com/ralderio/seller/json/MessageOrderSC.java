/*
 * Response model for the paged order system messages. Data echoes the page index and size and
 * wraps a MessagePageData, which holds the MessageOrder list next to the paging fields from
 * PageDataResponse.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.MessageOrder;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

public class MessageOrderSC extends ResponseData{

  private Data Data;

  public MessageOrderSC.Data getData() {
    return Data;
  }

  public void setData(MessageOrderSC.Data data) {
    Data = data;
  }

   public class Data {
     private int PageIndex;
     private int PageSize;
     private MessagePageData MessagePageData;

     public MessagePageData getMessagePageData() {
       return MessagePageData;
     }

     public void setMessagePageData(MessagePageData messagePageData) {
       MessagePageData = messagePageData;
     }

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
      * This is a non-static inner class nested in Data. The page's items come from
      * getMessagePageData().getDatas(), which is null until it is set by parsing or by setDatas.
      */
     public class MessagePageData extends PageDataResponse{

       private List<MessageOrder> Datas;

       public List<MessageOrder> getDatas() {
         return Datas;
       }

       public void setDatas(List<MessageOrder> datas) {
         Datas = datas;
       }
     }
   }
}
