/*
 * Declares confirmation operations: two list queries return rows as string-keyed maps, and four
 * actions share the ids, percode, percodetyp and userId arguments and return a string.
 */
package org.caldador.register.server.out.api;

import java.util.List;
import java.util.Map;

public interface ConfirmService {
    List<Map<String,Object>> queryReqListByCp(String state);

    List<Map<String,Object>> queryReqListByPerson(String state,String regNo);

    String personConfirm(String ids,String percode,String percodetyp,String userId);

    String cpConfirm(String ids,String percode,String percodetyp,String userId);

    String personBackToAppUser(String ids,String percode,String percodetyp,String userId);

    String cpBackToAppUser(String ids,String percode,String percodetyp,String userId);
}
