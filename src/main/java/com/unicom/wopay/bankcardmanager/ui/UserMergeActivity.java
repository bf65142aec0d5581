/*
 * Declares an empty activity that adds nothing to BaseActivity.
 */
package com.unicom.wopay.bankcardmanager.ui;

import com.unicom.wopay.base.BaseActivity;

public class UserMergeActivity extends BaseActivity {}
