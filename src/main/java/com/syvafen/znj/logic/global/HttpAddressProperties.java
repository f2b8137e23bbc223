/*
 * Holds the app's HTTP endpoint addresses as string constants, with no methods and no mutable
 * state. Top-level constants are relative path segments, mostly in controller/action form and a
 * few as a script name with an action query, so a caller must join them to a base address before
 * use. The nested PersonalCenter and Forum interfaces instead build complete URLs from their own
 * host constant. PersonalCenter inserts PATH_PRE between host and segment, while Forum appends a
 * shared query prefix and then a module parameter. Every value is a constant expression, so code
 * that reads one keeps the value it was compiled against until that code is rebuilt.
 */
package com.syvafen.znj.logic.global;

/**
 * Serves only as a constant holder. Every field declared in an interface is implicitly public,
 * static and final, and its nested interfaces are implicitly static, so the explicit modifiers
 * below change nothing. A class that implements this interface can use the top-level names
 * unqualified, but constants of the nested interfaces still need their interface name, for example
 * Forum.HOT_LIST_URL or PersonalCenter.LOGOUT.
 */
public interface HttpAddressProperties {
    /**
     * Lacks the final keyword, yet as an interface field it is still implicitly final and cannot
     * be reassigned. Unlike its top-level neighbours it is already an absolute address on its own
     * host, naming a .php script directly. It therefore has to be used as it stands, since joining
     * it to a base would repeat the scheme and host.
     */
    public static String PUSHTOKEN = "http://t.service.example/api/mobile/pushtoken.php";//push

    /**
     * Path prefix with a slash on both sides, so the host placed before it must not end in a slash
     * and the segment after it must not start with one. In PersonalCenter, HTTP_HOST + PATH_PRE +
     * "loginApp/login" gives that host followed by /siteapp/loginApp/login. In the shown code only
     * PersonalCenter concatenates it, and the top-level segments carry no prefix of their own.
     */
    public static final String PATH_PRE = "/siteapp/";

    // 百度推送 上传用户id
    public static final String UPLOAD_BAIDU_USERID_URL = "updata/device";

    /**
     * 登陆
     */
    public static final String LOGIN = "loginApp/login";

    /**
     * 手机号码注册
     */
    public static final String REGISTER = "membersRegistApp/register";

    /**
     * 第三方登陆
     */
    public static final String LOGIN_OTHER = "thirdlogin/thirdlogin";

    /**
     * APP更新及应用链接地址获取
     */
    public static final String UPDATE = "versionApp/client";

    /**
     * Shares the msgpush controller with MESSAGE_LIST, MESSAGE_DETAIL and the two unread-count
     * constants, all in controller/action form. MESSAGE_DELETE instead names a msgpush script with
     * an action query parameter, so code that joins these constants to a base has to accept both
     * shapes.
     */
    public static final String MSG_STATUS = "msgpush/msgstatus";

    /**
     * 获取广告
     */
    public static final String ADV_URL = "adverPositionApp/getAdverPositionInfo";

    /**
     * 地址接口
     */
    public static final String REGION_LIST = "regionInfoApp/regions";

    /**
     * 区域列表
     */
    public static final String AREA_LIST_URL = "news/region";

    /**
     * Holds the same path as NEW_DISCOUNT_ORDER_CREAT. The two are separate constants, so editing
     * one leaves the other pointing at the old action. Because equal string constants are
     * interned, they compare equal both with equals and with ==.
     */
    public static final String DISCOUNT_ORDER_CREAT = "orderApp/createGroupOrder";

    /**
     * Has the same value as the constant above. Other pairs in this interface also repeat one path
     * under two names: ORDER_PAY and NEW_ORDER_PAY, MESSAGE_NO_READ_DETAIL and NEW_MESSAGE_COUNT,
     * DISCOUNT_GOOD_CONSUM and COUPON_LIST_URL, FACE_TO_FACE_RECHARGE and
     * NEW_FACE_TO_FACE_RECHARGE, and DISCOUNT_LIST and REQUEST_USER_MEDAL_BUY_VIP_LIST. A change
     * meant for both must be made to both.
     */
    public static final String NEW_DISCOUNT_ORDER_CREAT = "orderApp/createGroupOrder";
    /**
     * 绑定图片附件
     */
    public static final String BIND_ATTACH = "attachment/bindimg";

    /**
     * 上传图片附件
     */
    public static final String UPLOAD_ATTACH = "attachment/attachImg";

    /**
     * 添加评论
     */
    public static final String NEW_COMMENT = "commentApp/addComment";


    //个人中心
    public static interface PersonalCenter {
        /**
         * Scheme and host with no trailing slash, because PATH_PRE supplies the separator. Every
         * constant in PersonalCenter is built as HTTP_HOST + PATH_PRE + segment, so these values
         * are already absolute and must not be joined to another base. Inside this nested
         * interface the simple names LOGIN and REGISTER resolve to the absolute versions declared
         * here, which shadow the relative top-level constants of the same name. From outside,
         * PersonalCenter.LOGIN equals the bare LOGIN with this host and PATH_PRE in front.
         */
        public static final String HTTP_HOST = "http://jt.service.example";
        /**
         * 用户登陆
         */
        public static final String LOGIN = HTTP_HOST + PATH_PRE
                + "loginApp/login";

        /**
         * 注销当前用户
         */
        public static final String LOGOUT = HTTP_HOST + PATH_PRE
                + "loginOutApp/loginout";

        /**
         * 注册
         */
        public static final String REGISTER = HTTP_HOST + PATH_PRE
                + "membersRegistApp/register";
        /**
         * 校验用户名
         */
        public static final String CHECKUSERNAME = HTTP_HOST + PATH_PRE + "membersRegistApp/checkuname";

        /**
         * 找回密码
         */
        public static final String SEARCH_BACK_PASS = HTTP_HOST + PATH_PRE
                + "retrievepwdApp/searchbackpass";

        /**
         * 重新设置密码
         */
        public static final String RESET_PSW = HTTP_HOST + PATH_PRE
                + "retrievepwdApp/resetpass";


        //获取用户信息
        public static final String USER_EXTRA_INFO = HTTP_HOST + PATH_PRE + "users/getuinfo";


        /**
         * 修改密码
         */
        public static final String EDIT_PSW = HTTP_HOST + PATH_PRE
                + "editpwdApp/editpass";

        /**
         * Belongs to the users controller together with the bind-phone, send-code, check-code,
         * user-info and edit-info endpoints in this interface, all absolute under this host and
         * prefix. The top-level HAS_BIND_PHONE names the same controller but only as a relative
         * segment, so it is not tied to this host and takes whatever base its caller supplies.
         */
        public static final String UNBIND_PHONE_CODE = HTTP_HOST + PATH_PRE + "users/unbindphone";

        /**
         * 绑定手机
         */
        public static final String BIND_PHONE_CODE = HTTP_HOST + PATH_PRE + "users/bindphone";

        /**
         * 发送手机验证码
         */
        public static final String VERIFY_BIND_CODE = HTTP_HOST + PATH_PRE + "users/sendmobile";

        /**
         * 校验手机验证码
         */
        public static final String VERIFY_PHONE_CODE = HTTP_HOST + PATH_PRE + "users/checkVerify";

        /**
         * 用户信息编辑
         */
        public static final String EDIT_USERINFO = HTTP_HOST + PATH_PRE + "users/edituserinfo";
    }

    //论坛接口

    public static interface Forum {

        /**
         * A second host, separate from PersonalCenter's, and PATH_PRE plays no part here. Every
         * constant below except CREDIT is HTTP_HOST + COMMON_PARAMS + a module parameter, so these
         * URLs differ only in the module value. CREDIT writes out its own script path and query
         * string after the host.
         */
        public static final String HTTP_HOST = "http://bbs.service.example";

        /**
         * Script path plus the fixed leading query parameters. It ends in & so that a module pair
         * can be appended directly; FORUM_FORMHASH_URL, for example, ends in
         * zainj=yes&module=getformhash. Since each composed URL ends with its module value, any
         * further parameter a caller adds needs its own leading &. CREDIT does not use this
         * prefix, so its query carries version, mobile and module but not zainj.
         */
        public static final String COMMON_PARAMS = "/api/zainj/index.php?version=1&mobile=yes&zainj=yes&";

        /**
         * 获取fromhash
         */
        public static final String FORUM_FORMHASH_URL = HTTP_HOST + COMMON_PARAMS
                + "module=getformhash";

        /**
         * 热门帖子列表
         */
        public static final String HOT_LIST_URL = HTTP_HOST + COMMON_PARAMS
                + "module=hotthread";

        /**
         * 获取版块列表接口：
         */
        public static final String MODULE_LIST_URL = HTTP_HOST + COMMON_PARAMS
                + "module=forumnav";

        /**
         * 获取帖子列表接口：
         */
        public static final String FORUM_POSTS_LIST_URL = HTTP_HOST + COMMON_PARAMS
                + "module=forumdisplay";

        /**
         * 获取帖子搜索列表接口：
         */
        public static final String FORUM_POSTS_SEARCH_LIST_URL = HTTP_HOST
                + COMMON_PARAMS + "module=globalsearch";

        /**
         * 获取帖子详情接口：
         */
        public static final String FORUM_POSTS_DETAIL_URL = HTTP_HOST
                + COMMON_PARAMS + "module=viewthread";

        /**
         * 获取用户回复的帖子列表接口：
         */
        public static final String FORUM_POSTS_REPLY_LIST_URL = HTTP_HOST
                + COMMON_PARAMS + "module=myreply";

        /**
         * 获取我发表的帖子列表接口：
         */
        public static final String FORUM_POSTS_POST_LIST_URL = HTTP_HOST
                + COMMON_PARAMS + "module=mythread";

        /**
         * 用户关注的版块列表接口：
         */
        public static final String ATTENTION_LIST_URL = HTTP_HOST
                + COMMON_PARAMS + "module=myfavforum";


        /**
         * 发帖接口：
         */
        public static final String FORUM_POSTS_PUBLISH_URL = HTTP_HOST
                + COMMON_PARAMS + "module=newthread";

        /**
         * 回复接口
         */
        public static final String FORUM_POSTS_REPLY_URL = HTTP_HOST
                + COMMON_PARAMS + "module=sendreply";


        /**
         * 添加关注的版块列表接口：
         */
        public static final String ATTENTION_ADD_URL = HTTP_HOST
                + COMMON_PARAMS + "module=favforum";

        /**
         * 添加收藏的帖子列表接口：
         */
        public static final String FORUM_POSTS_COLLECT_ADD_URL = HTTP_HOST
                + COMMON_PARAMS + "module=favthread";

        /**
         * 获取收藏的帖子列表接口：
         */
        public static final String FORUM_POSTS_COLLECT_LIST_URL = HTTP_HOST
                + COMMON_PARAMS + "module=myfavthread";

        /**
         * 删除收藏的帖子列表接口：
         */
        public static final String FORUM_POSTS_COLLECT_DETELE_URL = HTTP_HOST
                + COMMON_PARAMS + "module=deletefav";


        /**
         * 发送私信接口：：
         */
        public static final String FORUM_POSTS_SEND_MESSAGE_URL = HTTP_HOST
                + COMMON_PARAMS + "module=sendpm";

        /**
         * 获取私信列表接口：
         */
        public static final String FORUM_POSTS_MESSAGE_LIST_URL = HTTP_HOST
                + COMMON_PARAMS + "module=mypm";


        /**
         * 获取私信详情：
         */
        public static final String FORUM_POSTS_MESSAGE_DETAIL_URL = HTTP_HOST
                + COMMON_PARAMS + "module=viewpm";


        /**
         * 获取积分
         */
        public static final String FORUM_POSTS_USERINFO_POINT_URL = HTTP_HOST + COMMON_PARAMS
                + "module=credit";


        /**
         * 获取积分规则
         */
        public static final String FORUM_POSTS_USERINFO_GET_POINT_RULE_URL = HTTP_HOST + COMMON_PARAMS
                + "module=getcredit";

        /**
         * 获取我的积分记录
         */
        public static final String FORUM_POSTS_USERINFO_POINTLOG_URL = HTTP_HOST + COMMON_PARAMS
                + "module=creditlog";


        /**
         * 删除私信：
         */
        public static final String FORUM_POSTS_DELETE_MESSAGE_URL = HTTP_HOST + COMMON_PARAMS
                + "module=deletepm";

        /**
         * 论坛图片上传：：
         */
        public static final String FORUM_UPLOAD_URL = HTTP_HOST + COMMON_PARAMS
                + "module=forumupload";

        /**
         * 用户头像上传
         */
        public static final String FORUM_USER_HEAD_UPLOAD_URL = HTTP_HOST + COMMON_PARAMS
                + "module=uploadavatar";

        /**
         * 获取积分信息(新)
         */
        public static final String CREDIT = HTTP_HOST + "/api/zainj/index.php?version=1&mobile=yes&module=creditnew";
    }


    /**
     * 广告
     */
    public static final String ADVERTISEMENT_LIST_URL = "adv/getadv";

    /**
     * 模块点击统计
     */
    public static final String MODULS_CLICK_COUNT_URL = "modules/reportdata";

    /**
     * 新闻频道
     */
    public static final String NEWS_TYPES_URL = "siteNewsTypeApp/category";

    /**
     * 新闻列表
     */
    public static final String NEWS_LIST_URL = "siteNewsContentApp/list";

    /**
     * 新闻详情
     */
    public static final String NEWS_DETAIL_URL = "siteNewsContentApp/details";

    /**
     * 新闻评论列表
     */
    public static final String NEWS_COMMENT_LIST_URL = "commentApp/getCommentList";

    /**
     * 新闻添加收藏
     */
    public static final String NEWS_ADD_COLLECT_URL = "siteCollectApp/addcollect";

    /**
     * 是否已收藏
     */
    public static final String NJGB_IS_COLLECTED = "siteCollectApp/isCollected";

    /**
     * 推荐新闻
     */
    public static final String NEWS_RECOMMOND_URL = "news/recommendlist";
    /**
     * 新闻发布
     */
    public static final String PUBLIC_INFO_URL = "publish/publishInfo";
    /**
     * 新闻发布注意事项
     */
    public static final String PUBLIC_NOTES_URL = "publish/publishNotes";

    /**
     * 评论列表
     */
    public static final String COMMENT_LIST_URL = "tcomment/commentlist";

    /**
     * 添加评论
     */
    public static final String COMMENT_ADD_URL = "tcomment/comment";


    /**
     * 口碑墙
     */

    /**
     * 品牌搜索列表
     */
    public static final String BRAND_LIST_URL = "brand/brandlist";
    /**
     * 路线(经营类型)
     */
    public static final String BRAND_TYPE_URL = "brand/brandtype";
    /**
     * 品牌服务列表
     */
    public static final String BRAND_SERVICE_LIST_URL = "brand/servicelist";
    /**
     * 精品购物
     */

    /**
     * 商品分类表
     */
    public static final String GOODS_KINDS_LIST_URL = "goods/category";
    /**
     * 商品列表
     */
    public static final String GOODS_LIST_URL = "goods/list";

    /**
     * 分类列表
     */
    public static final String CATEGORY_LIST_URL = "category/list";

    /**
     * 分类属性
     */
    public static final String ORDER_MEAL_TYPE_LIST_URL = "/category/attrs";


    /**
     * 生活服务-便民服务
     */

    /**
     * 便民服务 首页----right_list
     */
    public static final String LIFE_LIST_URL = "liveshow/list";

    /**
     * 便民服务 详情
     */
    public static final String LIFE_DETAIL_URL = "liveshow/detail";

    /**
     * 便民服务 发布
     */
    public static final String LIFE_PUBLISH_URL = "liveshow/publish";

    /**
     * 便民服务列表
     */
    public static final String CONVENIENCE_LIST = "convenience/list";


    /**
     * 预约App
     */
    public static final String CONVENIENCE_ORDER_URL = "convenience/addAppointInfo";

    /**
     * 生活功能
     */
    public static final String CONVENIENCE_TYPE_URL = "easylife/types";
    /**
     * 生活缴费
     */
    public static final String CONVENIENCE_LIST_URL = "easylife/list";

    /**
     * 淘宝类型
     */
    public static final String TAO_TYPES_URL = "taobao/types";

    /**
     * 淘宝列表
     */
    public static final String TAO_LIST_URL = "taobao/list";

    /**
     * 淘宝详情
     */
    public static final String TAO_DETAIL_URL = "taobao/detail";

    /**
     * 淘宝发布
     */
    public static final String TAO_PUBLISH_URL = "taobao/newtaobao";

    /**
     * 淘宝推荐列表
     */
    public static final String TAO_RECOMMOND_URL = "taobao/recommendlist";

    /**
     * 热门店铺
     */
    public static final String HOT_SHOP_LIST_URL = "shop/hot";
    /**
     * 推荐店铺
     */
    public static final String RECOMMEND_SHOP_LIST_URL = "shop/recommendShop";

    /**
     * 店铺优惠
     */
    public static final String SHOP_TICKETS_LIST_URL = "coupons/list";

    /**
     * 店铺优惠下载
     */
    public static final String SHOP_TICKETS__GET_URL = "coupons/downloadcoupons";

    /**
     * 店铺详情
     */
    public static final String SHOP_INFO_URL = "shop/shopInfo";

    /**
     * 店铺评论
     */
    public static final String SHOP_COMMENT_LIST_URL = "comment/commentlist";

    /**
     * 店铺收藏
     */
    public static final String SHOP_ADD_COLLECT_URL = "collect/addcollect";

    /**
     * 商家搜索
     */
    public static final String SHOP_SEARCH_URL = "search/business";

    /**
     * 发表商铺评论
     */
    public static final String SHOP_ADD_COMMENT_URL = "comment/addcomment";

    /**
     * 删除店铺收藏
     */
    public static final String SHOP_DELETE_COLLECT_URL = "collect/deletecollect";

    /**
     * 搜索详情
     */
    public static final String SEARCH_INFO = "search/info";

    /**
     * 拨打电话统计
     */
    public static final String PHONE_COUNT_URL = "user/dial";


    /**
     * 額外優惠列表
     */
    public static final String DISCOUNT_OTHER_LIST = "benefitGoodApp/otherCheap";


    /**
     * 分类列表
     */
    public static final String DISCOUNT_CLASS_LIST = "benefitGoodApp/category";


    /**
     * One of the benefitGoodApp actions, together with otherCheap, category, consum, topgoods,
     * detail, list and consumToBack. All of them are relative segments, so each must be joined to
     * a base address before a request can be sent.
     */
    public static final String DISCOUNT_BMARKET = "benefitGoodApp/bmarket";

    /**
     * 我的消费列表
     */
    public static final String DISCOUNT_GOOD_CONSUM = "benefitGoodApp/consum";

    /**
     * 推荐商品列表
     */
    public static final String DISCOUNT_RECOMMENT_LIST = "benefitGoodApp/topgoods";

    /**
     * 商品详情
     */
    public static final String DISCOUNT_GOODS_DETAIL = "benefitGoodApp/detail";


    /**
     * 商品详情(精品)
     */
    public static final String GOODS_DETAIL = "choicenessGoodApp/detail";

    /**
     * 商品校验(精品)
     */
    public static final String GOODS_CHECK = "choicenessGoodApp/goodscheck";

    /**
     * 商品分类(精品)
     */
    public static final String GOODS_CLASS = "choicenessGoodApp/category";

    /**
     * 商品列表(精品)
     */
    public static final String GOODS_LIST = "choicenessGoodApp/list";

    /**
     * 加入购物车
     */
    public static final String ADD_TO_CART = "shoppingCartApp/addtocart";

    /**
     * 正在销售的商品(精品)
     */
    public static final String GOODS_ONSALE = "choicenessGoodApp/topgoods";

    /**
     * 优惠券列表
     */
    public static final String COUPON_LIST_URL = "benefitGoodApp/consum";

    /**
     * 返还优惠券列表
     */
    public static final String RETUM_URL = "benefitGoodApp/consumToBack";


    /**
     * 取消订单(精品)
     */
    public static final String ORDER_CANCEL = "orderApp/cancel";


    /**
     * 支付订单(精品)
     */

    public static final String ORDER_PAY = "orderApp/extrapay";

    /**
     * 生成新的订单号(精品)
     */
    public static final String ORDER_CREATE_URL = "order/create";

    /**
     * 生成订单
     */
    public static final String CREAT_ORDER = "order.php?action=create";

    /**
     * 生成订单
     */
    public static final String NEW_CREAT_ORDER = "orderApp/create";




    /**
     * 判断是否设置支付密码
     */
    public static final String HAS_PAY_PASSWORD = "paymentPasswordApp/isExist";

    /**
     * 校验支付密码
     */
    public static final String CHECK_PAY_PASSWORD = "paymentPasswordApp/checkpaypwd";

    /**
     * 重新设置支付密码
     */
    public static final String RESET_PAY_PASSWORD = "paymentPasswordApp/resetpwd";


    /**
     * 设置支付密码
     */
    public static final String SET_PAY_PASSWORD = "paymentPasswordApp/setPwd";

    /**
     * 支付密码找回的介绍文字
     */
    public static final String PASSWORD_TEXT_URL = "paymentPasswordApp/pwdtextad";


    /**
     * 面对面充值
     */
    public static final String FACE_TO_FACE_RECHARGE = "balanceRecharge/charge";

    /**
     * 面对面充值
     */
    public static final String NEW_FACE_TO_FACE_RECHARGE = "balanceRecharge/charge";

    /**
     * 获取历史消息列表
     */
    public static final String MESSAGE_LIST = "msgpush/list";

    /**
     * 获取消息详情
     */
    public static final String MESSAGE_DETAIL = "msgpush/getMessageDetails";

    /**
     * 获取未读推送消息数目
     */
    public static final String MESSAGE_NO_READ_DETAIL = "msgpush/noread";

    /**
     * 获取未读推送消息数目
     */
    public static final String NEW_MESSAGE_COUNT = "msgpush/noread";

    /**
     * 删除消息
     */
    public static final String MESSAGE_DELETE = "msgpush.php?action=deletemsg";

    /**
     * 订单详情
     */
    public static final String ORDER_QUERY_DETAIL = "orderApp/detail";

    /**
     * 支付订单
     */
    public static final String NEW_ORDER_PAY = "orderApp/extrapay";

    /**
     * 获取订单列表(精品)
     */
    public static final String ORDER_QUERY = "orderApp/list";


    /**
     * 关注商铺列表
     */
    public static final String MYFAV = "siteCollectApp/mycollect";

    /**
     * 删除指定关注
     */
    public static final String DELETE_MYFAV = "siteCollectApp/deletecollect";


    /**
     * 新订单列表
     */
    public static final String NEW_ORDER_LIST_URL = "order/neworders";

    /**
     * 多次还价
     */
    public static final String CUT_PRICE_CONTINUE_URL = "jiangjiapai.php?action=conjc";

    /**
     * 代理报名
     */
    public static final String CUT_PRICE_CREAT_ORDER_URL = "auctionApp/proxyjoin";

    /**
     * 获取删价品详情
     */
    public static final String CUT_PRICE_DETAIL_URL = "auctionApp/detail";
    /**
     * 获取删价品列表
     */
    public static final String CUT_PRICE_LIST_URL = "auctionApp/list";

    /**
     * 删价品倒计时
     */
    public static final String CUT_PRICE_TIMER_URL = "auctionApp/forStatus";

    /**
     * 委托报价
     */
    public static final String ENTRUST_PRICE_URL = "auctionApp/firstshowprice";

    /**
     * 删价品支付
     */
    public static final String NEW_CUT_PTICE_PAY_URL = "auctionApp/onlypay";


    /**
     * 零钱明细列表
     */
    public static final String USERINFO_BALANCE_TRADE = "siteAccountFlowApp/list";

    /**
     * 月零钱统计明细
     */
    public static final String USERINFO_BALANCE_MONTH = "siteAccountFlowApp/month";
    /**
     * 零钱余额
     */
    public static final String USERINFO_BALANCE = "users/balance";

    /**
     * 积分列表
     */
    public static final String CREDIT_POINT = "credit.php?action=list";

    /**
     * 获取商家数据信息
     */
    public static final String BID_INFO = "businessDataApp/getBusinessDataInfo";

    /**
     * 缴费单位列表
     */
    public static final String LIFE_COMPANY_LIST = "tufangbianApp/payunitlist";

    /**
     * 线下水电气缴费查询
     */
    public static final String LIFE_QUERY_CHARGE_LIST = "tufangbianApp/payutility";

    /**
     * 线下水电气缴纳
     */
    public static final String LIFE_WATER_CHARGE = "tufangbianApp/queryutility";

    /**
     * 线下话费充值
     */
    public static final String LIFE_TELEPHONE_CHARGE = "payphone.php";

    /**
     * 新线下话费充值
     */
    public static final String NEW_LIFE_TELEPHONE_CHARGE = "tufangbianApp/payphone";
    /**
     * 商城订单
     */
    public static final String SHOPPING_CART_ORDER = "order.php?action=ucreate";

    /**
     * 提现记录
     */
    public static final String REFUND_LIST = "memberMentionApp/log";

    /**
     * 提现申请(最新)
     */
    public static final String NEW_REFUND_APPLY = "memberMentionApp/getmoneybacknew";

    /**
     * 提现申请
     */
    public static final String REFUND_APPLY = "memberMentionApp/getmoneyback";

    /**
     * 收货地址列表
     */
    public static final String SHOPPING_ADDRESS_LIST = "usersAddressAction/address";

    /**
     * 设置默认地址
     */
    public static final String SHOPPING_ADDRESS_DEFAULT = "usersAddressAction/defaultaddress";

    /**
     * 添加收货地址
     */
    public static final String REGION_ADD = "usersAddressAction/newaddress";

    /**
     * 删除收货地址
     */
    public static final String SHOPPING_ADDRESS_DELETE = "usersAddressAction/deleteaddress";

    /**
     * 编辑收货地址
     */
    public static final String REGION_EDIT = "usersAddressAction/editaddress";

    /**
     * 意见反馈
     */
    public static final String FEEDBACK_SETUP = "optionFreeBack/optionFreeBack";

    /**
     * 发送短信
     */
    public static final String SEND_SMS = "msg/send";

    /**
     * 是否已绑定手机
     */
    public static final String HAS_BIND_PHONE = "users/hasbindphone";

    /**
     * 购物车订单生成
     */
    public static final String NEW_SHOPPING_CART_ORDER = "orderApp/ucreate";

    /**
     * 订单类型归类
     */
    public static final String ORDERAPP_CATEGORY = "orderApp/category";

    /**
     * 优惠商品列表
     */
    public static final String DISCOUNT_LIST = "benefitGoodApp/list";

    /**
     * 获取购物车信息
     */
    public static final String USERINFO_SHOPPING_CART_LIST_URL = "shoppingCartApp/cartlist";


    /**
     * 购物车数量变化
     */
    public static final String USERINFO_UPDATE_SHOPPING_CART_URL = "shoppingCartApp/updatecart";

    /**
     * 删除购物车商品
     */
    public static final String USERINFO_DELETE_SHOPPING_CART_URL = "shoppingCartApp/removefromcart";

    /**
     * 购物车商品移入收藏
     */
    public static final String USERINFO_MOVE_SHOPPING_CART_URL = "shoppingCartApp/movecollect";


    /**
     * 获取服务器当前时间戳(秒)
     */
    public static final String SERVER_CURRENT_TIME = "timeutil/servertimestamp";

    /**
     * 摇一摇
     */
    public static final String SHAKE_URL = "activity/yao";

    /**
     * 摇一摇结果
     */
    public static final String SHAKE_NUMBER_URL = "activity/result";

    /**
     * 签到活动规则说明	/siteapp/ecsShopConfig/qdset
     */
    public static final String SIGN_ACTIVITY_DESC = "ecsShopConfig/qdset";

    /**
     * 签到	/siteapp/ecsQianDao/qd
     */
    public static final String SIGN_DO_SIGN = "ecsQianDao/qd";

    /**
     * 月签到奖励	/siteapp/ecsQianDao/ratelist
     */
    public static final String SIGN_MONTH_REWARD = "ecsQianDao/ratelist";


    /**
     * 七天签到奖励	/siteapp/ecsQianDao/rate
     */
    public static final String SIGN_SEVEN_REWARD = "ecsQianDao/rate";
    /**
     * 关于我们
     */
    public static final String CONTACT_US = "copyRight/getInfo";

    /**
     * 获取重要活动系列
     */
    public static final String ACTIVITIES_LIST_URL = "together/list";

    /**
     * 查看重要活动的详情	/siteapp/together/detail
     */
    public static final String ACTIVITIES_DETAIL_URL = "together/detail";

    /**
     * 重要活动报名	/siteapp/together/join
     */
    public static final String ACTIVITIES_JOIN_URL = "together/join";

    /**
     * 重要活动特别关注	/siteapp/together/attention
     */
    public static final String ACTIVITIES_ATTENTION_URL = "together/attention";

    /**
     * 重要活动退出	/siteapp/zhaoji/quit
     */
    public static final String ACTIVITIES_QUIT_URL = "zhaoji/quit";

    /**
     * 我的勋章
     */
    public static final String REQEUST_USER_MEDAL = "ecsMedal/index";

    /**
     * 获取勋章列表[未解锁,已解锁都可以用]
     */
    public static final String REQUEST_USER_MEDAL_LIST = "ecsMedal/list";

    public static final String REQUEST_USER_MEDAL_ORDER = "";

    /**
     * 按id获取勋章
     */
    public static final String REQUEST_USER_MEDAL_ORDER_LIST = "ecsMedal/findById";

    /**
     * 获取会员卡列表
     */
    public static final String REQUEST_USER_MEDAL_BUY_VIP_LIST = "benefitGoodApp/list";

    /**
     * 勋章退订
     */
    public static final String REQUEST_USER_MEDAL_UNODER = "ecsMedal/unsubscribe";

    /**
     * 勋章更新
     */
    public static final String REQUEST_USER_MEDAL_UPDATE = "ecsMedal/update";

    /**
     * 用户标签列表
     */
    public static final String REQUEST_USER_LABLE_LIST = "ecsLabel/list";

    /**
     * 保存用户标签
     */
    public static final String REQUEST_USER_LABLE_SAVE = "ecsLabel/save";


    /**
     * 签到收益
     */
    public static final String SIGN_INCOME = "ecsQianDao/shouyi";

    /**
     * One of the ecsQianDao actions, alongside SIGN_DO_SIGN, the monthly and seven-day reward
     * lists, SIGN_INCOME and REWARD_MY_LIST. The neighbouring comments give the served path of
     * that controller with the /siteapp/ prefix, the same text PATH_PRE holds. This constant, like
     * them, stores only the controller and action.
     */
    public static final String SIGN_HAS_SIGN_IN = "ecsQianDao/hasreg";

    /**
     * 我的银行卡
     */
    public static final String REFUND_MYBANK = "memberMentionApp/mybank";

    /**
     * 添加银行卡
     */
    public static final String REFUND_ADD_CARD = "memberMentionApp/addbank";

    /**
     * 新增银行卡
     */
    public static final String REFUND_ADD_CARD_NEW = "memberMentionApp/addbank_new";
    /**
     * 绑定默认银行卡
     */
    public static final String REFUND_DEFAULT_CARD = "memberMentionApp/defaultbank";
    /**
     * 删除银行卡
     */
    public static final String REFUND_DELETE_CARD = "memberMentionApp/delbank";

    /**
     * 新消息推送列表
     */
    public static final String REQUEST_NEW_MSG_SYSTEM = "ecsMsgPushData/list";

    /**
     * 新消息已读
     */
    public static final String REQUEST_NEW_MSG_READ = "ecsMsgPushData/read";

    /**
     * 新消息是否有未读消息
     */
    public static final String REQUEST_HAS_MESSAGE_UNREAD = "ecsMsgPushData/hasNotRead";

    /**
     * A relative controller/action segment like the others at this level. It is the only constant
     * here that uses the ecsMainIndexCat controller.
     */
    public static final String REQUEST_GET_CATE_LIST = "ecsMainIndexCat/search";

    /**
     * 获取签到广告
     */
    public static final String REQUEST_SIGN_AD_URL = "adverPositionApp/adQianDaolist";

    /**
     * 是否验证了实名认证
     */
    public static final String REQUEST_HAD_AUTH_REAL_NAME = "ecsAuthentication/hasAuthentication";

    /**
     * 获取用户实名认证信息
     */
    public static final String REQUEST_GET_USER_REAL_NAME = "ecsAuthentication/findByUid";

    /**
     * 实名认证
     */
    public static final String REQUEST_AUTH_REAL_NAME = "ecsAuthentication/authentication";

    /**
     * 获取可领取红包列表
     */
    public static final String REQUEST_BOUNS_LIST = "ecsRedEnvelope/list";

    /**
     * 红包总数
     */
    public static final String REQUEST_BOUNS_TOTAL = "ecsRedEnvelope/total";

    /**
     * 领取红包
     */
    public static final String REQUEST_RECEIVE_BOUNS = "ecsRedEnvelope/receiveRedEnvelope";

    /**
     * 商品优惠券数量
     */
    public static final String REQUEST_COUPONS_COUNT_FOR_GOOD = "ecsCouponFlow/count";

    /**
     * 可领取的优惠券数量
     */
    public static final String REQUEST_COUPONS_CAN_RECEIVE = "ecsCouponFlow/canReceive";


    /**
     * 获取领取优惠券列表
     */
    public static final String REQUEST_COUPONS_LIST = "ecsCouponFlow/list";

    /**
     * 领取优惠券
     */
    public static final String REQUEST_COUPONS_SAVE = "ecsCouponFlow/save";


    /**
     * The last of the ecsQianDao actions. Like SIGN_DO_SIGN and SIGN_INCOME it stores only the
     * controller and action, so a caller has to join it to a base address before sending a
     * request.
     */
    public static final String REWARD_MY_LIST = "ecsQianDao/mlist";


}
