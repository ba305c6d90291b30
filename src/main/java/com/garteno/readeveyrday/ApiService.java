/*
 * Gathers in one place the fixed strings that name each server interface. Every value is the
 * constant's name after SIGN_ written in lower case, and the CLAS_ group also leaves out that
 * prefix. The fields are static final Strings set from literals, so they are compile-time
 * constants and each class that uses one holds the value itself. After changing a value, rebuild
 * every class that uses it, not only this one.
 */
package com.garteno.readeveyrday;

/**
 * 接口签名（服务端不校验，取接口名的小写）
 */
public class ApiService {

    /**
     * Case in the constant name does not carry over: SIGN_ADDCOMMENT and SIGN_AddCart both reduce
     * to plain lower-case words.
     */
    public static final String SIGN_ADDCOMMENT = "addcomment";
    public static final String SIGN_ADVERTHOMELIST = "adverthomelist";
    public static final String SIGN_ALLLIBSEARCH = "alllibsearch";
    /**
     * Mixed-case names such as AddCart still map to an all lower-case value; write new entries the
     * same way.
     */
    public static final String SIGN_AddCart = "addcart";
    public static final String SIGN_CAMLIST = "camlist";
    public static final String SIGN_CHANGEPHONE = "changephone";
    public static final String SIGN_CHANGEPWD = "changepwd";
    /**
     * In the CLAS_ group the value drops CLAS_ as well, so SIGN_CLAS_GetCart is "getcart", not
     * "clas_getcart".
     */
    public static final String SIGN_CLAS_AddUserAddress = "adduseraddress";
    public static final String SIGN_CLAS_AddressDefaultDelete = "addressdefaultdelete";
    public static final String SIGN_CLAS_CartAction = "cartaction";
    public static final String SIGN_CLAS_GetCart = "getcart";
    public static final String SIGN_CLAS_GetRegionByPid = "getregionbypid";
    public static final String SIGN_CLAS_OrderCartConfirm = "ordercartconfirm";
    /**
     * Underscores inside the name stay in the value, so Order_an_AddCartOrder becomes
     * "order_an_addcartorder".
     */
    public static final String SIGN_CLAS_Order_an_AddCartOrder = "order_an_addcartorder";
    public static final String SIGN_CLAS_UpdateUserAddress = "updateuseraddress";
    public static final String SIGN_CLAS_UserAddressInfo = "useraddressinfo";
    public static final String SIGN_CLAS_UserAddressList = "useraddresslist";
    public static final String SIGN_COLLECT = "collect";
    public static final String SIGN_COLLECTLIST = "collectlist";
    public static final String SIGN_CONTROLLOCK = "controllock";
    public static final String SIGN_ComfirmLib = "comfirmlib";
    public static final String SIGN_ComfirmUser = "comfirmuser";
    public static final String SIGN_EDITBOOKINFO = "editbookinfo";
    public static final String SIGN_FORGETPASS = "forgetpass";
    public static final String SIGN_GETCAMPICLIST = "getcampiclist";
    public static final String SIGN_GETCITY = "getcity";
    public static final String SIGN_GETCOMMENTLIST = "getcommentlist";
    public static final String SIGN_GETLIB = "getlib";
    public static final String SIGN_GETLIBALL = "getliball";
    public static final String SIGN_GETPHONECODE = "getphonecode";
    public static final String SIGN_GETREGION = "getregion";
    public static final String SIGN_GETUSERDETAIL = "getuserdetail";
    public static final String SIGN_GetCardType = "getcardtype";
    public static final String SIGN_GetCartCount = "getcartcount";
    public static final String SIGN_GetUserList = "getuserlist";
    public static final String SIGN_ISCARD = "iscard";
    /**
     * Unlike CLAS_, the LIBRARY_ prefix is part of the value, giving "library_bookinfo".
     */
    public static final String SIGN_LIBRARY_BOOKINFO = "library_bookinfo";
    public static final String SIGN_LIBRARY_PREBORROWED = "library_preborrowed";
    /**
     * Some values begin with another whole value, such as library_preborrowed and
     * library_preborrowedcancel, so compare names in full and never by prefix.
     */
    public static final String SIGN_LIBRARY_PREBORROWEDCANCEL = "library_preborrowedcancel";
    public static final String SIGN_LIBRARY_SEARCH = "library_search";
    public static final String SIGN_LOGIN = "login";
    public static final String SIGN_MESSAGELIST = "messagelist";
    public static final String SIGN_MYBOOKLIST = "mybooklist";
    public static final String SIGN_MYBORROWLIST = "myborrowlist";
    public static final String SIGN_MYPREBORROWLIST = "mypreborrowlist";
    public static final String SIGN_MYREADBOOKLIST = "myreadbooklist";
    public static final String SIGN_ORDER = "order";
    public static final String SIGN_ORDERACTION = "orderaction";
    public static final String SIGN_ORDERINFO = "orderinfo";
    public static final String SIGN_RANKING = "ranking";
    public static final String SIGN_REGBEFORE = "regbefore";
    public static final String SIGN_REGISTER = "register";
    public static final String SIGN_RENEW = "renew";
    public static final String SIGN_RESETPASS = "resetpass";
    public static final String SIGN_RefundCard = "refundcard";
    /**
     * The value repeats the name letter for letter, doubled S included.
     */
    public static final String SIGN_SSPECIALCARD = "sspecialcard";
    public static final String SIGN_SSPECIALCARDPASS = "sspecialcardpass";
    public static final String SIGN_ScanBorrow = "scanborrow";
    public static final String SIGN_ScanReturn = "scanreturn";
    public static final String SIGN_TOKEN = "token";
    public static final String SIGN_TXUNWECHAT = "txunwechat";
    public static final String SIGN_UPDATECARD = "updatecard";
    public static final String SIGN_UPDATEORDERSTATE = "updateorderstate";
    public static final String SIGN_UPDATEUSERDETAIL = "updateuserdetail";
    public static final String SIGN_UPDATEVERSION = "updateversion";
    public static final String SIGN_UPLOADAVATAR = "uploadavatar";
    /**
     * No two constants here share a value; keep new ones distinct so that one name cannot stand
     * for two interfaces.
     */
    public static final String SIGN_WALLETINFO = "walletinfo";
}
