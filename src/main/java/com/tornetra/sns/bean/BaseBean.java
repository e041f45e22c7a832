/*
 * Generic holder for a list reply shaped as status, data.page.totalRows and data.list, where T is
 * the element type of the list. It has only getters and setters with no checks, so any field that
 * is never set stays null, or 0 for totalRows.
 */
package com.tornetra.sns.bean;

import java.util.List;

/**
 * 列表接口的返回：{status, data:{page:{totalRows}, list:[...]}}
 */
public class BaseBean<T> {
	private String status;
	private Data<T> data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Data<T> getData() {
		return data;
	}

	public void setData(Data<T> data) {
		this.data = data;
	}

	public static class Data<T> {
		private Page page;
		private List<T> list;

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}

		public List<T> getList() {
			return list;
		}

		public void setList(List<T> list) {
			this.list = list;
		}
	}

	public static class Page {
		private int totalRows;

		public int getTotalRows() {
			return totalRows;
		}

		public void setTotalRows(int totalRows) {
			this.totalRows = totalRows;
		}
	}
}
