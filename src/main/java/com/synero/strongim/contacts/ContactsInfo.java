/*
 * Holds one phone-book entry whose name, number and sort key are fixed at construction and exposed
 * only through getters.
 */
package com.synero.strongim.contacts;

/**
 * 手机通讯录中的一条号码记录
 */
public class ContactsInfo {
    private String name;
    private String number;
    private String sortKey;

    public ContactsInfo(String name, String number, String sortKey, int contactId) {
        this.name = name;
        this.number = number;
        this.sortKey = sortKey;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getSortKey() {
        return sortKey;
    }
}
