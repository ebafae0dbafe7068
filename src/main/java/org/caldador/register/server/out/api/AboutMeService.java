/*
 * Declares account operations: password change, fetching and saving a UserBo, and a manual string;
 * ParameterName labels most arguments.
 */
package org.caldador.register.server.out.api;

import org.caldador.register.entry.out.domain.UserBo;

public interface AboutMeService {
    void modifyPassword(@ParameterName("userId") String userId, @ParameterName("oriPassword") String oriPassword, @ParameterName("newPassword") String newPassword);

    UserBo get(String userId);

    void save(@ParameterName("user") UserBo user);

    String getManual();
}
