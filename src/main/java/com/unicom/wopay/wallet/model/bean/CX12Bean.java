/*
 * Plain holder for one bill row, filled field by field through the setters, with every field null
 * until set. Only 201101 to 201105, 201111 and 201113 have getters, and these are what the bill
 * adapters read. The other fields can be set but have no getter here.
 */
package com.unicom.wopay.wallet.model.bean;

/**
 * One bill row of the CX12 family of queries (CX12, CXCZ, CXTX, CXZZ, CXTK, DFCX), keyed by the
 * reply's field ids: 201101 trade time (yyyyMMddHHmmss), 201102 title, 201103 order number,
 * 201104 amount in yuan, 201105 state, 201111 serial number, 201113 trade type code.
 */
public class CX12Bean {
    /**
     * Shown reformatted by BillAdapter only when it has at least 14 characters, and used as the
     * selection key by BillAccountAdapter.
     */
    private String _201101;
    private String _201102;
    /**
     * Shown in the detail line and used by DistributeAdapter to match the open row.
     */
    private String _201103;
    /**
     * Kept as text from the reply; it is never parsed into a number, so any formatting is up to
     * whoever reads it.
     */
    private String _201104;
    private String _201105;
    private String _201106;
    private String _201107;
    private String _201108;
    private String _201109;
    private String _201110;
    /**
     * Appended to 201101 to form BillAdapter's selection key.
     */
    private String _201111;
    private String _201112;
    private String _201113;
    private String _201114;
    private String _201115;
    private String _201116;
    private String _201117;
    private String _201118;
    private String _201119;

    public void set_201101(String value) {
        this._201101 = value;
    }

    public String get_201101() {
        return _201101;
    }

    public void set_201102(String value) {
        this._201102 = value;
    }

    public String get_201102() {
        return _201102;
    }

    public void set_201103(String value) {
        this._201103 = value;
    }

    public String get_201103() {
        return _201103;
    }

    public void set_201104(String value) {
        this._201104 = value;
    }

    public String get_201104() {
        return _201104;
    }

    public void set_201105(String value) {
        this._201105 = value;
    }

    public String get_201105() {
        return _201105;
    }

    public void set_201106(String value) {
        this._201106 = value;
    }

    public void set_201107(String value) {
        this._201107 = value;
    }

    public void set_201108(String value) {
        this._201108 = value;
    }

    public void set_201109(String value) {
        this._201109 = value;
    }

    public void set_201110(String value) {
        this._201110 = value;
    }

    public void set_201111(String value) {
        this._201111 = value;
    }

    public String get_201111() {
        return _201111;
    }

    public void set_201112(String value) {
        this._201112 = value;
    }

    public void set_201113(String value) {
        this._201113 = value;
    }

    public String get_201113() {
        return _201113;
    }

    public void set_201114(String value) {
        this._201114 = value;
    }

    public void set_201115(String value) {
        this._201115 = value;
    }

    public void set_201116(String value) {
        this._201116 = value;
    }

    public void set_201117(String value) {
        this._201117 = value;
    }

    public void set_201118(String value) {
        this._201118 = value;
    }

    public void set_201119(String value) {
        this._201119 = value;
    }
}
