package com.unicom.wopay.wallet.model.bean;

/**
 * One electronic-cash bill row of CX13 (fields 201101..201107, laid out as in CX12Bean).
 */
public class CX13Bean extends CX12Bean {
}
