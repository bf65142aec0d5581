/*
 * Declares what a group page must do: add a view and select a group button.
 */
package com.melrolix.ui.test;

/**
 * 分组页：收到 ActivityJump 的广播后显示新界面，并选中所属分组的按钮
 */
public interface addViewInterface {
	void addNewView(ClassInfo classInfo, BranchInfo branchInfo);

	void setGroupAcitivityButton(String state);
}
