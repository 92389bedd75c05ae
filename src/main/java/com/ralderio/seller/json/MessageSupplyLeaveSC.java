/*
 * Response model for the paged leave-word list. Data echoes the page index and size and holds a
 * MessageSupplyPageData, which adds the MessageSupplyLeave items to the paging fields from
 * PageDataResponse.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.MessageSupplyLeave;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

public class MessageSupplyLeaveSC extends ResponseData {

  private Data Data;

  public MessageSupplyLeaveSC.Data getData() {
    return Data;
  }

  public void setData(MessageSupplyLeaveSC.Data data) {
    Data = data;
  }

  public class Data {
     private int PageIndex;
     private int PageSize;
     /**
      * Unlike the other paged responses here, the page object sits under DataList. Its getter is
      * therefore getDataList, and the items are read through getDataList().getDatas().
      */
     private MessageSupplyPageData DataList;

     public MessageSupplyPageData getDataList() {
       return DataList;
     }

     public void setDataList(MessageSupplyPageData dataList) {
       DataList = dataList;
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

     public class MessageSupplyPageData extends PageDataResponse{

       private List<MessageSupplyLeave> Datas;

       public List<MessageSupplyLeave> getDatas() {
         return Datas;
       }

       public void setDatas(List<MessageSupplyLeave> datas) {
         Datas = datas;
       }

     }
  }
}
