/*
 * Keeps the members of a chat group in a map keyed by member id, so adding a member with an
 * existing id replaces the old entry. Members come in as objects or as "id,name" strings. The
 * operator and the visitor are found by the shape of their id: the operator by id length, the
 * visitor by a "PAGE" prefix.
 */
package com.garvalor.icc.shop.model.vo;

import java.util.HashMap;
import com.garvalor.icc.model.vo.ChatGroupMember;

public class GroupMemberList extends HashMap<String,ChatGroupMember>{
    private static final long serialVersionUID = 5082710485467366863L;
    public void addMember(ChatGroupMember member) {
        // The member's id is the key, so a null member throws a NullPointerException.
        put(member.getId(), member);
    }
   public void addMemberByStr(String str) {
       // Expects "id,name". For example "u1,Tom" adds id "u1" with name "Tom". Parts after the
       // second are ignored, and input without a comma throws ArrayIndexOutOfBoundsException on
       // tmp[1].
       String[] tmp = str.split(",");
       ChatGroupMember member=new ChatGroupMember();
       member.setId(tmp[0]);
       member.setName(tmp[1]);
       put(tmp[0], member);
   }
    public ChatGroupMember getMember(String id) {
        return get(id);
    }
    public void removeMemberByStr(String str) {
        remove(str);
    }
    public ChatGroupMember getOper() {
        // operator ids have the length of a 32-character hex id
        for(String id:this.keySet()){
            // Only the length of the literal is compared, never its content. HashMap order is
            // unspecified, so if several ids match, any one of them may be returned.
            if(id.length()==("4028e4fe2967999f01296d0c92d90079").length())
                return get(id);
        }
        return null;
    }

    public ChatGroupMember getVisitor() {
        for(String id:this.keySet()){
            // Returns the first "PAGE"-prefixed id found; the order is unspecified if there are
            // several, and the result is null if there are none.
            if(id.startsWith("PAGE")){
                return get(id);
            }
        }
        return null;
    }
}
