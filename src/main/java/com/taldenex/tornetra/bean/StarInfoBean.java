package com.taldenex.tornetra.bean;

//明星详情界面中的数据实体类
public class StarInfoBean {
	
}
