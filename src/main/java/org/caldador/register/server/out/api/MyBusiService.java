/*
 * Declares business-record operations: a filtered list query paged by pageSize and pageIdx, a
 * submit, and a fetch of one record by gid, with string-keyed map results.
 */
package org.caldador.register.server.out.api;

import java.util.List;
import java.util.Map;

public interface MyBusiService {
    List<Map<String,Object>> getList(@ParameterName("userId") String userId, @ParameterName("entName")String entName,@ParameterName("oprType") String oprType,  @ParameterName("state") String state, @ParameterName("pageSize") int pageSize, @ParameterName("pageIdx") int pageIdx);

    void submit(@ParameterName("userId") String userId, @ParameterName("gid") String gid);

    Map<String,Object> get(@ParameterName("gid") String gid);
}
