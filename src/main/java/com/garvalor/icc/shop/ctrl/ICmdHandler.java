/*
 * Contract for receivers of incoming commands: getDealCmdID names the message IDs wanted, and
 * onCmd handles one command.
 */
package com.garvalor.icc.shop.ctrl;

import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.shop.model.net.Protocol;

/**
 * 命令处理
 */
public interface ICmdHandler extends Protocol {

	public String[] getDealCmdID();
	
	public void onCmd(JMsg rs) throws Exception;
}
