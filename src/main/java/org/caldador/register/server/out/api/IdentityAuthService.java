/*
 * Declares identity-record operations keyed by identityId: fetching an IdentityBo, saving picture
 * and contact details, submitting, resetting, and changing the mobile number. Every parameter
 * carries a ParameterName so its name is available at runtime.
 */
package org.caldador.register.server.out.api;

import org.caldador.register.entry.out.domain.IdentityBo;

public interface IdentityAuthService {
    IdentityBo get(@ParameterName("identityId") String identityId);

    /**
     * Takes a type string plus a file id and a thumbnail file id.
     */
    void savePicture(@ParameterName("identityId") String identityId,
                     @ParameterName("type") String type,
                     @ParameterName("fileId") String fileId,
                     @ParameterName("thumbFileId") String thumbFileId);
    void saveContact(@ParameterName("identityId") String identityId,
                     @ParameterName("contactName") String contactName,
                     @ParameterName("contactCerType") String contactCerType,
                     @ParameterName("contactCerNo") String contactCerNo);
    void submit(@ParameterName("identityId") String identityId);

    /**
     * The only method not keyed by identityId; the old and new mobile numbers each come with their
     * own verification code.
     */
    void modifyMobile(@ParameterName("name") String name,
                      @ParameterName("cerType") String cerType,
                      @ParameterName("cerNo") String cerNo,
                      @ParameterName("oriMobile") String oriMobile,
                      @ParameterName("oriMobileVerCode") String oriMobileVerCode,
                      @ParameterName("newMobile") String newMobile,
                      @ParameterName("newMobileVerCode") String newMobileVerCode);

    public String reset(@ParameterName("identityId") String identityId);
}
