/*
 * Gathers fourteen service interfaces into one type so a single object, such as the one
 * ProxyHandler delegates to, can expose all their methods, and holds four module codes as strings.
 */
package org.caldador.register.server;

import org.caldador.register.server.out.copyApi.AboutMeService;
import org.caldador.register.server.out.copyApi.CommonService;
import org.caldador.register.server.out.copyApi.ConfirmService;
import org.caldador.register.server.out.copyApi.EntAuthService;
import org.caldador.register.server.out.copyApi.IdentityAuthService;
import org.caldador.register.server.out.copyApi.LoginService;
import org.caldador.register.server.out.copyApi.MyBusiService;
import org.caldador.register.server.out.copyApi.NameCheckService;
import org.caldador.register.server.out.copyApi.NoticeService;
import org.caldador.register.server.out.copyApi.OldFileService;
import org.caldador.register.server.out.copyApi.OldService;
import org.caldador.register.server.out.copyApi.UnitService;
import org.caldador.register.server.out.copyApi.UploadFileService;
import org.caldador.register.server.out.copyApi.UserService;

/**
 * A method declared with the same signature in several parents becomes one method here, so an
 * implementation supplies it only once.
 */
public interface BussinessService extends UserService,LoginService,CommonService,IdentityAuthService,
        ConfirmService,NoticeService,EntAuthService,OldService,MyBusiService,UnitService,AboutMeService,
        OldFileService,UploadFileService,NameCheckService{
    /**
     * Interface fields are implicitly public static final, so callers reach these codes as
     * BussinessService.MODLE_HOME and so on; being strings, they must be compared with equals.
     */
    String MODLE_HOME = "0";
    String MODLE_OLD = "1";
    String MODLE_ALL_EL = "2";
    String MODLE_EL = "3";

}
