package com.galrinor.colorfever.entity;

/**
 * The subscription banner at the top of the store.
 */
public class TitleStoreModel extends BaseStoreModel {
    public String titleMessage;
    public String titleBtnMessage;

    public TitleStoreModel(String titleMessage, String titleBtnMessage) {
        this.type = 1;
        this.titleMessage = titleMessage;
        this.titleBtnMessage = titleBtnMessage;
    }
}
