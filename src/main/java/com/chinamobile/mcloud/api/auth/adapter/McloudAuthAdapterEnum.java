/*
 * Translates the auth enums of the Mcs layer (McsAuthNode) to and from their McloudAuthNode
 * counterparts by matching constants of the same name. Each static method takes a null argument to
 * null. A constant with no case of its own falls through the default branch and also returns null.
 * Password, registration and reset types convert in both directions. User type converts only from
 * the Mcs side to the Mcloud side.
 */
package com.chinamobile.mcloud.api.auth.adapter;

import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode;

public class McloudAuthAdapterEnum {

    /**
     * Maps the four password kinds one to one. For example, McsAuthNode.PwdType.dynamic becomes
     * McloudAuthNode.PwdType.dynamic. Any constant outside those four yields null, so callers must
     * null-check the result.
     */
    public static McloudAuthNode.PwdType passType(com.huawei.mcs.api.auth.McsAuthNode.PwdType type){
        if(type==null)
            return null;
        switch(type){
        case encrypted:
            return McloudAuthNode.PwdType.encrypted;
        case original:
            return McloudAuthNode.PwdType.original;
        case dynamic:
            return McloudAuthNode.PwdType.dynamic;
        case thirdParty:
            return McloudAuthNode.PwdType.thirdParty;
        default:
            break;
        }
        return null;
    }

    /**
     * Inverse of the method above, with the same four constants. A round trip through both
     * overloads returns the starting value for each of them.
     */
    public static com.huawei.mcs.api.auth.McsAuthNode.PwdType passType(McloudAuthNode.PwdType type){
        if(type==null)
            return null;
        switch(type){
        case encrypted:
            return com.huawei.mcs.api.auth.McsAuthNode.PwdType.encrypted;
        case original:
            return com.huawei.mcs.api.auth.McsAuthNode.PwdType.original;
        case dynamic:
            return com.huawei.mcs.api.auth.McsAuthNode.PwdType.dynamic;
        case thirdParty:
            return com.huawei.mcs.api.auth.McsAuthNode.PwdType.thirdParty;
        default:
            break;
        }
        return null;
    }

    /**
     * Only cellPhone has a case. Every other McloudAuthNode.RegTyp constant, if one exists,
     * returns null rather than a default.
     */
    public static com.huawei.mcs.api.auth.McsAuthNode.RegTyp regType(McloudAuthNode.RegTyp typ){
        if(typ==null)
            return null;
        switch (typ){
        case cellPhone:
            return com.huawei.mcs.api.auth.McsAuthNode.RegTyp.cellPhone;
        default:
            break;
        }
        return  null;
    }

    /**
     * Mirror of the overload above: only cellPhone converts, and anything else comes back as null.
     */
    public static McloudAuthNode.RegTyp regType(com.huawei.mcs.api.auth.McsAuthNode.RegTyp typ){
        if(typ==null)
            return null;
        switch (typ){
        case cellPhone:
            return McloudAuthNode.RegTyp.cellPhone;
        default:
            break;
        }
        return  null;
    }

    /**
     * Converts the two reset kinds, cellPhone and thirdParty. An unlisted constant yields null.
     */
    public static com.huawei.mcs.api.auth.McsAuthNode.ResetType resetType(McloudAuthNode.ResetType type){
        if (type == null)
            return null;
        switch (type){
        case cellPhone:
            return com.huawei.mcs.api.auth.McsAuthNode.ResetType.cellPhone;
        case thirdParty:
            return com.huawei.mcs.api.auth.McsAuthNode.ResetType.thirdParty;
        default:
            break;
        }
        return null;
    }

    /**
     * Reverse direction of the reset mapping, with the same two constants and the same null
     * fallback.
     */
    public static McloudAuthNode.ResetType resetType(com.huawei.mcs.api.auth.McsAuthNode.ResetType type){
        if (type == null)
            return null;
        switch (type){
        case cellPhone:
            return McloudAuthNode.ResetType.cellPhone;
        case thirdParty:
            return McloudAuthNode.ResetType.thirdParty;
        default:
            break;
        }
        return null;
    }

    /**
     * Only this Mcs-to-Mcloud direction is written for user types. It covers account, bindEmail,
     * bindMobile and email, and every other input gives null.
     */
    public static McloudAuthNode.UserType userType(com.huawei.mcs.api.auth.McsAuthNode.UserType type){
        if (type == null)
            return null;
        switch (type){
        case account:
            return McloudAuthNode.UserType.account;
        case bindEmail:
            return McloudAuthNode.UserType.bindEmail;
        case bindMobile:
            return McloudAuthNode.UserType.bindMobile;
        case email:
            return McloudAuthNode.UserType.email;
        default:
            break;
        }
        return null;
    }
}
