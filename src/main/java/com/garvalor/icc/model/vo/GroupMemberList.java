/*
 * Maps chat member ids to ChatGroupMember objects and picks out the operator or visitor by the
 * form of the key.
 */
package com.garvalor.icc.model.vo;

import java.util.HashMap;
import java.util.Set;

public class GroupMemberList extends HashMap<String,ChatGroupMember> {
	private static final long serialVersionUID = 5082710485467366863L;
	public void addMember(ChatGroupMember m) {
		put(m.getId(),m);
	}
	public void addMemberByStr(String mstr){
		// Expects "id,name"; text after a second comma is ignored, and input without a comma
		// throws ArrayIndexOutOfBoundsException.
		String mm[] = mstr.split(",");
		ChatGroupMember m = new ChatGroupMember();
		m.setId(mm[0]);
		m.setName(mm[1]);
		put(mm[0],m);
	}
	public ChatGroupMember getMember(String id) {
		return get(id);
	}		
	
	// Operator ids have the length of a 32-character hex id.
	public ChatGroupMember getOper(){
		ChatGroupMember m = null;
		Set<String> keyset = keySet();
		// HashMap order is unspecified, so with several matching keys any one may be returned; the
		// result is null if none match.
		for(String oper:keyset){
			if(oper.length()==("4028e4fe2967999f01296d0c92d90079".length())){
				m = get(oper);
				break;
			}
		}
		return m;
	}
	
	public ChatGroupMember getVisitor(){
		ChatGroupMember m = null;
		Set<String> keyset = keySet();
		for(String visitor:keyset){
			if(visitor.startsWith("PAGE")){
				m = get(visitor);
				break;
			}
		}
		return m;
	}

	public void removeMemberByStr(String pageid) {
		remove(pageid);
	}
}
