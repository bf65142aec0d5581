/*
 * Maps an XML reply with the Simple XML framework. The root element outputdatas holds a result
 * code, a reason and a results list. Each Result set carries set_id, rows and cols attributes plus
 * its row elements. Each Row carries a rownum and its col elements, and each Col carries colnum
 * and param_id plus its text as the value. Every value stays a String, and the rows and cols
 * counts are never parsed or compared with the list sizes.
 */
package com.unicom.wopay.utils.bean;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "outputdatas")
public class XMLResponseModel {
	@Element(name = "resultcode")
	private String resultCode = "";
	@Element(name = "reason")
	private String reason = "";
	
	/**
	 * Starts as null and gets a value only through deserialization or setResults, so callers of
	 * getResults should handle null.
	 */
	@ElementList(name="results")
	private List<Result> results = null;

	public static class Results{
		@Attribute(name =  "sets")
		private String sets = "";
	}
	
	public static class Result{
		@Attribute(name="set_id")
		private String set_id = "";
		@Attribute(name="rows")
		private String rows = "";
		@Attribute(name="cols")
		private String cols = "";	
		/**
		 * With inline=true the row elements sit directly inside the result element with no wrapper
		 * element. The field has no initializer, so it is null until it is filled.
		 */
		@ElementList(inline=true,name="row")
		private List<Row> row;
		
		public String getCols() {
			return cols;
		}
		public List<Row> getRow() {
			return row;
		}
		public String getRows() {
			return rows;
		}
		public String getSet_id() {
			return set_id;
		}
		public void setCols(String cols) {
			this.cols = cols;
		}
		public void setRow(List<Row> row) {
			this.row = row;
		}
		public void setRows(String rows) {
			this.rows = rows;
		}
		public void setSet_id(String set_id) {
			this.set_id = set_id;
		}
		
		
	}
	public static class Row{
		@Attribute(name="rownum")
		private String rownum = "";
		/**
		 * Also inline, so col elements are direct children of a row element.
		 */
		@ElementList(inline=true,name="col")
		private List<Col> col = null;
		public List<Col> getCol() {
			return col;
		}
		public String getRownum() {
			return rownum;
		}
		public void setCol(List<Col> col) {
			this.col = col;
		}
		public void setRownum(String rownum) {
			this.rownum = rownum;
		}
		
	}
	public static class Col{
		@Attribute(name="colnum")
		private String colnum = "";
		@Attribute(name="param_id")
		private String param_id = "";
		/**
		 * Binds the element's text content, not an attribute.
		 */
		@Text
		private String value = "";
		public String getColnum() {
			return colnum;
		}
		public String getParam_id() {
			return param_id;
		}
		public String getValue() {
			return value;
		}
		public void setColnum(String colnum) {
			this.colnum = colnum;
		}
		public void setParam_id(String param_id) {
			this.param_id = param_id;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
		
	}
	public String getReason() {
		return reason;
	}
	public String getResultCode() {
		return resultCode;
	}
	public List<Result> getResults() {
		return results;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public void setResults(List<Result> results) {
		this.results = results;
	}
	
	
}
