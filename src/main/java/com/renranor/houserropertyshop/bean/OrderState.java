package com.renranor.houserropertyshop.bean;

/**
 * Reordering constants changes their ordinal() values; serialization uses the names instead.
 */
public enum OrderState {
    INPROGRESS, //进行中
    FINISH, //已完成
    FINISHMONEY,
    REFUNDPROGRESS, //退款中
    REFUNDFINISH, //已退款
    CANCLE //已取消
}
