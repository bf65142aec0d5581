/*
 * Empty class: it declares no fields or methods and holds no state.
 */
package com.unicom.wopay.finance.bean;

public class FinanceMainInfo {

}
