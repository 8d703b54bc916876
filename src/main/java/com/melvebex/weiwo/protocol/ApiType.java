/*
 * Lists every server endpoint the app calls, each constant tying a response bean class to a
 * request method that defaults to POST. getOpt turns a constant into its URL by reading the static
 * host at call time, while registurl and the fullview pages copy host only once, when the enum
 * class initialises. The request method is a mutable field on a shared constant, so setMethod
 * changes it for every later caller of that constant. The remaining static fields are app-wide
 * strings kept beside the endpoints.
 */
package com.melvebex.weiwo.protocol;

import com.melvebex.weiwo.bean.*;

/** Server APIs: each constant is the URL host + "api/" + its name, a request method and the bean its JSON parses into. */
public enum ApiType {
    /**
     * The constant's name goes verbatim into the path, so its spelling and case must match the
     * server: ACTDETAIL calls host + "api/ACTDETAIL" and BindServivceAddress calls host +
     * "api/BindServivceAddress". Renaming a constant changes the endpoint it hits.
     */
    ACTDETAIL(ActInfoBean.class),
    ACTLIST(ActListBean.class),
    ADDREVIEW(ResponseResult.class),
    ALIPAY(ResponseResult.class),
    APPLYBAOXIU(ResponseResult.class),
    APPLYSERVICE(ResponseResult.class),
    APPLYWATER(WxPayBean.class),
    ASSEMBLYSUBPAY(AssemblyRoomSubscribeBean.class),
    ASSEMINFO(AssemblyInfoBean.class),
    ASSEMLIST(AssemblyListDataBean.class),
    AVAISUBLIST(AvailabilitySubscribeBean.class),
    AVAOPERATE(ResponseResult.class),
    BACKBENEFITS(ResponseResult.class),
    BENEFITS(MessageDataBean.class),
    BINDINGBANK(ResponseResult.class),
    BindServivceAddress(ResponseResult.class),
    CALEBAOXIUOrder(ResponseResult.class),
    CANCLEACT(ResponseResult.class),
    CANCLSERVICE(ResponseResult.class),
    CHANGEPAS(ResponseResult.class),
    CHANGEUSERINFO(ResponseResult.class),
    CHECKGUARANTEEGOLD(MessageDataBean.class),
    CITYLIST(CityBean.class),
    CITYLISTLOULV(CityLouBean.class),
    CITYLISTLOULVHouse(CityLouHouseBean.class),
    COLLECTION(MessageBean.class),
    ConsumptionWater(ResponseResult.class),
    COUPONLIST(CouponsBean.class),
    CREDITEXCHANGE(ResponseResult.class),
    CREDITLIST(CreditBean.class),
    /**
     * One of the constants built with an explicit method: GET instead of the default POST.
     */
    CYCLEPAY(AvailabilityStageBean.class, RequestMethod.GET),
    DELETEHOUSE(ResponseResult.class),
    EVENTAPPLY(ResponseResult.class),
    FACLIST(FacilitiesListBean.class),
    FINDPAS(ResponseResult.class),
    GETBAOXIUOrder(BaoXiuBean.class),
    GETChargingD(ChargingYDBean.class),
    GETChargingE(ChargingYEBean.class),
    GETMYManagerHouseInfo(ManagerHouseInfoListBean.class),
    GETMYmeterOrder(ChargingPayBean.class),
    GETMYSERVICEADDRESSLIST(ServiceAddressListBean.class),
    GETWATEROrder(WaterPayBean.class),
    GETWATERPRICE(WaterPriceBean.class),
    HITREGLIST(CityBean.class),
    HOTSearchHOUSELIST(HotsSearchHouse.class),
    INDEX(IndexBean.class),
    INDEXAGREEMENT(MessageDataBean.class),
    INDEXBESPEAK(IndexBespeakBean.class),
    INDEXCXHOUSELIST(IndexBeanCX.class),
    INDEXHOUSEINFO(IndexHouseInfoBean.class),
    INDEXHOUSELIST(IndexHouseListBean.class),
    INDEXORDER(IndexOrderBean.class),
    INDEXRELEASEHOUSE(IndexReleaseHouseBean.class),
    INDEXREVIEWLIST(IndexReviewBean.class),
    /**
     * FILE marks an upload; its files travel in RequestParams under the prefix that putFile adds
     * to the part name.
     */
    INDEXUPLOADAPPLYAUTHINFO(IndexUploadApplyauthInfoBean.class, RequestMethod.FILE),
    ISSUEASSEM(ResponseResult.class),
    JIEDIANWATEROrder(ResponseResult.class),
    LookelectricVoteraccount(ShuiDianAccountList.class),
    LookHouseMa(ManagerHouseMaBean.class),
    LookWaterVoteMoth(WaterVoteflowingList.class),
    LookWaterVoteraccount(ShuiDianAccountList.class),
    LouManagerBXOrder(LouManagerBXBean.class),
    LouManagerBXOrderP(ResponseResult.class),
    LouManagerManaOrder(LouManagerChBean.class),
    LouManagerManaOrderA(ResponseResult.class),
    LouManagerWatOrderD(LouManagerBean.class),
    LouManagerWatOrderP(ResponseResult.class),
    ManagerAllotmentWater(ResponseResult.class),
    /**
     * Also sent as FILE, so its parameters may carry file parts.
     */
    ManagerAplay(ResponseResult.class, RequestMethod.FILE),
    ManagerApplyreturnWater(ResponseResult.class),
    ManagerCanAllotmentWater(ManagerWaterBalance.class),
    ManagerCanrecailWater(ManagerWaterBalance.class),
    ManagerCheckCount(managerCountBean.class),
    ManagerGetWaterMember(MyManagerMywatAllotmentBean.class),
    ManagerLookWaterBillRecord(WaterVoteflowingList.class),
    ManagerRecaimWater(ResponseResult.class),
    ManagerRemoveHouse(ResponseResult.class),
    ManagerRemoveMember(ResponseResult.class),
    ManagerWatRechargeInfo(ManagerWaterBalance.class),
    ManagerWatRechargeWX(WxPayBean.class),
    MiaoShaGetGoods(MiaoShagetGoodsData.class),
    MiaoShaGetOrderPerson(MiaoShagetOrderPerson.class),
    MiaoShaOrder(ResponseResult.class),
    MYACTLIST(ActListBean.class),
    MYASSEMBLYROOMLANDORD(MyAssemblyRoomBean.class),
    MYASSEMBLYROOMTENANT(MyAssemblyRoomBean.class),
    MYCOLLECTONE(IndexHouseListBean.class),
    MYCOLLECTTWO(ActListBean.class),
    MYHOUSE(MyAvailabilityBean.class),
    MYManagerHOUSE(ManagerHouseListBean.class),
    MYMESSAGE(MyMessageBean.class),
    MYSERVICE(MyServiceBean.class),
    NEEDBENEFIT(MessageDataBean.class),
    NEWSDETAIL(MessageDataBean.class),
    NEWSLIST(NewsListBean.class),
    // order lists and order operations of MyOrderActivity
    MYORDER(MyOrderAlderAlreadBean.class),
    ORDEROPERATE(ResponseResult.class),
    ORDERDETAIL(MyOrderInfoBean.class),
    ORDERTWO(IndexOrderBean.class),
    PAYBENEFITS(MentAshBean.class),
    PAYCharging(WxPayBean.class),
    PAYMyEle(ResponseResult.class),
    PERSONINFO(personBean.class),
    QUEUE(ResponseResult.class),
    RemoveServiceAddress(ResponseResult.class),
    SERVICEINDEX(ServiceReservationHomeBean.class),
    SETDEFAULTADDRESS(ResponseResult.class),
    SETMAnagerHouse(ResponseResult.class),
    SIGN(ResponseResult.class),
    UNIPAYCharging(MessageDataBean.class),
    UPPAY(MessageDataBean.class),
    USERGETFUJIAYANCHENGMA(ResponseResult.class),
    USERINFO(UserInfoBean.class),
    USERLOGIN(LoginBean.class),
    USERREGISTER(LoginBean.class),
    USERREGISTERCODE(ResponseResult.class),
    USERWXBang(ResponseResult.class),
    USERWXLOGIN(LoginBean.class),
    VERSION(VersionUpdateBean.class),
    WANBAOXIUOrder(ResponseResult.class),
    WXPAY(WxPayBean.class),
    XIANXiAPAY(ResponseResult.class);

    /**
     * How a constant's request is sent; only CYCLEPAY, INDEXUPLOADAPPLYAUTHINFO and ManagerAplay
     * name one explicitly, and all the others get POST through the one-argument constructor.
     */
    public enum RequestMethod { GET, POST, FILE }

    /** API base address; tests and the start point it elsewhere with -Dweiwo.api.host. */
    public static String host = System.getProperty("weiwo.api.host", "http://app.example/");
    /** Prefix of the relative image and page paths the server returns. */
    public static String imgUrl = host;
    /**
     * A public mutable static, like the fields around it; any code writing it changes the value
     * for every later reader.
     */
    public static String page_num = "10";
    /** Latest version id from the server, empty until asked. */
    public static String nversion = "";
    public static String yingyongbaoUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.melvebex.weiwo";
    /**
     * Concatenated from host when the enum class initialises; setting host afterwards leaves this
     * value and imgUrl on the old base, unlike getOpt.
     */
    public static String registurl = host + "register.html";
    public static String customer_phone = "400-000-0000";
    public static String customer_beijingphone = "010-00000000";
    public static String customer_handanphone = "0310-0000000";
    public static String customer_tianjianphone = "022-00000000";
    /** IM user names of the service accounts (law, finance, recruiting, business registration). */
    public static String service_phone1 = "13700000001";
    public static String service_phone2 = "13700000002";
    public static String service_phone3 = "13700000003";
    public static String service_phone4 = "13700000004";
    /**
     * The three fullview pages are fixed to host the same way, at class initialisation.
     */
    public static String beijing_fullview = host + "fullview/beijing.html";
    public static String handan_fullview = host + "fullview/handan.html";
    public static String tianjin_fullview = host + "fullview/tianjin.html";

    /**
     * Bean class for this endpoint's JSON; it is always ResponseResult or a subclass, so errno and
     * errmsg can be read from any parsed answer.
     */
    private final Class<? extends ResponseResult> clazz;
    /**
     * Not final, because setMethod replaces it after construction.
     */
    private RequestMethod method;

    /**
     * Every endpoint declared with only a bean class is sent by POST.
     */
    ApiType(Class<? extends ResponseResult> clazz) {
        this(clazz, RequestMethod.POST);
    }

    ApiType(Class<? extends ResponseResult> clazz, RequestMethod method) {
        this.clazz = clazz;
        this.method = method;
    }

    /**
     * Reads host on each call, so a changed host takes effect for all endpoints at once; with a
     * host ending in "/", ALIPAY gives host + "api/ALIPAY", while a host without the trailing
     * slash would run the two together.
     */
    public String getOpt() {
        return host + "api/" + name();
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    /** Changes this constant's method (it stays changed) and returns it. */
    public ApiType setMethod(RequestMethod method) {
        // Enum constants are single shared instances, so this write reaches every Request that
        // uses the constant from then on, until setMethod is called again; nothing restores the
        // declared method.
        this.method = method;
        return this;
    }

    /**
     * The class passed at construction, fixed for the constant's lifetime.
     */
    public Class<? extends ResponseResult> getClazz() {
        return clazz;
    }
}
