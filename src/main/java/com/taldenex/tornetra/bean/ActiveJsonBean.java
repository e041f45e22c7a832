/*
 * Carries one list of StarBean items through a plain getter and setter.
 */
package com.taldenex.tornetra.bean;

import java.util.List;

public class ActiveJsonBean {
    private List<StarBean> list;

    public List<StarBean> getList() {
        return list;
    }

    public void setList(List<StarBean> list) {
        this.list = list;
    }
}
