/*
 * Shared constant values for the app: keys for stored settings and user data, date format
 * patterns, HTTP method names, numeric message and error codes, an image suffix and a port
 * fragment. Nothing here holds state; other code reads these values by name.
 */
package com.valtario.common.util;

/**
 * Fields in an interface are implicitly public static final, so each primitive or String value
 * here is a compile-time constant inlined into callers; changing one needs those callers
 * recompiled.
 */
public interface Constants {
    int iconOffset = 60;
    /**
     * SharedPreferences设置数据保存的对象
     */
    String TENANT = "tenant";
    String TENTANT_UDF5 = "tenant_udf5";
    String TENTANT_UDF10 = "tenant_udf10";
    String SUPERIORID = "superiorId";
    String BasicAdress = "address";

    String STATUS = "status";


    int MESSAGE_SVAE_SUCCESS = 1001;
    int MESSAGE_SVAE_FAILURE = 1002;
    /**
     * 日期的格式
     */
    String FORMAT_ONE = "yyyy-MM-dd";
    /**
     * M and d without padding print 5 rather than 05; when parsing, SimpleDateFormat accepts one
     * or two digits for them.
     */
    String FORMAT_TWO = "yyyy-M-d";
    String FORMAT_THREE = "yyyy-MM-dd HH:mm:ss";
    String FORMAT_FOUR = "yyyy-MM";
    String FORMAT_TIME = "HH:mm";
    String FORMAT_DATE = "MM-dd";
    String FORMAT_YEAR = "yyyy";
    /**
     * Dots separate the date parts, and HH gives a 24-hour hour.
     */
    String FORMAT_TIME_SLOT = "yyyy.MM.dd HH:mm";
    /**
     * 文件后缀名
     */
    String IMAGE_SUFFIX = ".jpg";

    String EMAIL = "email";


    /**
     * 请求方式
     */
    String HTTP_POST = "POST";
    String HTTP_FILE = "FILE";
    String HTTP_ATTACH = "ATTACH";
    String HTTP_PUT = "PUT";
    String HTTP_GET = "GET";

    /**
     * 异常类型
     */
    // 网络访问超时
    int TIMEOUT_ERROR = 590;
    // 网络访问异常
    int NETWORK_ERROR = 600;
    // 业务逻辑异常
    int BUSSINESS_ERROR = 610;
    // 入参错误
    int ARGUMENT_ERROR = 620;

    int CAMERA_RESULT_CUT = 888; // 裁剪照片

    String PORT_80 = ":80/";

    String REL_CUSTOMER_ID = "REL_CUSTOMER_ID";
    String REL_STORE_ID = "REL_STORE_ID";

    /**
     * The stored key strings differ from the constant names, so code reading these entries must
     * use the values.
     */
    String EMP_IDCARD = "tmpVarchar6";
    String EMP_IMG = "tmpVarchar7";
    String APP_FLAG = "psvep@posun";
    String AUTHRESOURCE = "authResource";


    String SYSPWD = "sysPwd"; // 是否需要系统密码验证


    String EMP_POSITION = "position";


    String I18N_SUPPORT = "i18nSupport";
    String ENABLE_IM = "enableIm";
    String IMEI = "imei";
    String IMSI = "imsi";
    String PRODUCT_MODEL = "productModel";
    String OS_VERSION = "osVersion";
    String APP_VERSION = "appVersion";


    String PIC_PATH = "picpath";

    String WORKPHONE = "workPhone";
    String TENANT_TITLE = "tenantTitle";

    /**************租户Id*****************/
    String TENANT_ID = "tenantId";

    String OTHER = "other";
    String HEADPARAM = "headparam";
    String TENANT_NAME = "tenantName";
    String TENANT_LOGO = "tenantLogo";
    String SEX = "sex";
    String EMPID = "empId";
    String EMPNAME = "empName";
    String ORGID = "orgId";
    String ORGNAME = "orgName";
    String SUPERIORNAME = "superiorName";
    String ALL_USERNAME = "allUserName";
    String USER_STATUS = "userStatus";
    String USERTYPE = "userType";
    String LANGUAGE = "language";
    String MOBILEPHONE = "mobilePhone";
    String PASSWORD = "password";
    String MSG = "msg";
    String STARTWORKTIME="startWorkTime";
    String OFFWORKTIME="offWorkTime";
    String EMPRECID="empRecId";
}
