/*
 * Mirrors the employee record as the server sends it at login and as the app sends it back when
 * saving a profile, so one object serves both directions. Every field is a plain reference that
 * stays null until set, and the nested Tenant carries company-level settings. Nothing here
 * validates or converts values: Y/N flags, 1/2 sex codes and time strings pass through as text.
 */
package com.valtario.common.bean;

/**
 * 登录返回的员工信息，也是保存个人资料（system/user/save）的请求体。
 * 除 tenant 外全部为 String，未设置的属性不写进 JSON。
 */
public class ClientEmp {

    /**
     * 员工Id（保存资料时使用）
     */
    private String id;

    /**
     * 员工Id
     */
    private String empId;

    /**
     * 员工姓名
     */
    private String empName;

    /**
     * 密码
     */
    private String password;

    /**
     * 所属组织Id
     */
    private String empOrg;

    /**
     * 所属组织名称
     */
    private String empOrgName;

    /**
     * 职位
     */
    private String position;

    /**
     * 是否系统密码 Y/N
     */
    private String sysPwd;

    /**
     * 性别 1男 2女
     */
    private String sex;

    /**
     * 工作电话
     */
    private String workPhone;

    /**
     * 手机号码
     */
    private String mobilePhone;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 身份证号
     */
    private String idCard;

    /**
     * 头像路径，以 /upload/ 开头
     */
    private String headPortrait;

    /**
     * 上班时间
     */
    private String startWorkTime;

    /**
     * 下班时间
     */
    private String offWorkTime;

    /**
     * 上级Id
     */
    private String superiorId;

    /**
     * 上级姓名
     */
    private String superiorName;

    /**
     * 关联客户Id
     */
    private String relCustomerId;

    /**
     * 关联门店Id
     */
    private String relStoreId;

    /**
     * 所属租户（公司）
     */
    private Tenant tenant;

    /**
     * Kept separate from empId. The field comment ties it to profile saves, so an object built for
     * a save needs it set; otherwise it stays null and is left out of the JSON.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * empOrg and empOrgName are set independently, so changing one does not update the other, and
     * the two can disagree if only one is changed.
     */
    public String getEmpOrg() {
        return empOrg;
    }

    public void setEmpOrg(String empOrg) {
        this.empOrg = empOrg;
    }

    public String getEmpOrgName() {
        return empOrgName;
    }

    public void setEmpOrgName(String empOrgName) {
        this.empOrgName = empOrgName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Returns the raw Y/N text. Callers compare strings, and null means the flag was never set.
     */
    public String getSysPwd() {
        return sysPwd;
    }

    public void setSysPwd(String sysPwd) {
        this.sysPwd = sysPwd;
    }

    /**
     * This is a text code, so "1" and "2" must be compared as strings. Any other value gets no
     * mapping here.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * Returns the server-relative path unchanged, which the field comment says begins with
     * /upload/. Joining it with a host is up to the caller.
     */
    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    /**
     * Working times are kept as text. Nothing here parses them or checks whether the start comes
     * before offWorkTime.
     */
    public String getStartWorkTime() {
        return startWorkTime;
    }

    public void setStartWorkTime(String startWorkTime) {
        this.startWorkTime = startWorkTime;
    }

    public String getOffWorkTime() {
        return offWorkTime;
    }

    public void setOffWorkTime(String offWorkTime) {
        this.offWorkTime = offWorkTime;
    }

    /**
     * superiorId and superiorName are separate fields. Setting one leaves the other as it was.
     */
    public String getSuperiorId() {
        return superiorId;
    }

    public void setSuperiorId(String superiorId) {
        this.superiorId = superiorId;
    }

    public String getSuperiorName() {
        return superiorName;
    }

    public void setSuperiorName(String superiorName) {
        this.superiorName = superiorName;
    }

    public String getRelCustomerId() {
        return relCustomerId;
    }

    public void setRelCustomerId(String relCustomerId) {
        this.relCustomerId = relCustomerId;
    }

    public String getRelStoreId() {
        return relStoreId;
    }

    public void setRelStoreId(String relStoreId) {
        this.relStoreId = relStoreId;
    }

    /**
     * This is null until it is set, or when the login data holds no tenant, so check it before
     * reading tenant fields.
     */
    public Tenant getTenant() {
        return tenant;
    }

    /**
     * Stores the reference, not a copy, so later changes to the Tenant object also show through
     * this employee.
     */
    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    /**
     * 租户（公司）信息，登录时存入本地配置。
     */
    public static class Tenant {

        /**
         * 公司名
         */
        private String tenantName;

        /**
         * Logo
         */
        private String tenantLogo;

        /**
         * 标题
         */
        private String tenantTitle;

        /**
         * 是否启用即时通讯
         */
        private String enableIm;

        /**
         * 是否支持多语言
         */
        private String i18nSupport;

        /**
         * 自定义字段5
         */
        private String udf5;

        /**
         * 自定义字段10
         */
        private String udf10;

        public String getTenantName() {
            return tenantName;
        }

        public void setTenantName(String tenantName) {
            this.tenantName = tenantName;
        }

        public String getTenantLogo() {
            return tenantLogo;
        }

        public void setTenantLogo(String tenantLogo) {
            this.tenantLogo = tenantLogo;
        }

        public String getTenantTitle() {
            return tenantTitle;
        }

        public void setTenantTitle(String tenantTitle) {
            this.tenantTitle = tenantTitle;
        }

        /**
         * enableIm is text rather than a boolean, so its on and off values are whatever strings
         * the server uses. No default is applied.
         */
        public String getEnableIm() {
            return enableIm;
        }

        public void setEnableIm(String enableIm) {
            this.enableIm = enableIm;
        }

        /**
         * Like enableIm, this is a string flag that stays null when absent, so callers need a
         * null-safe comparison.
         */
        public String getI18nSupport() {
            return i18nSupport;
        }

        public void setI18nSupport(String i18nSupport) {
            this.i18nSupport = i18nSupport;
        }

        /**
         * udf5 and udf10 are the only custom fields this class maps. Their contents pass through
         * untouched.
         */
        public String getUdf5() {
            return udf5;
        }

        public void setUdf5(String udf5) {
            this.udf5 = udf5;
        }

        public String getUdf10() {
            return udf10;
        }

        public void setUdf10(String udf10) {
            this.udf10 = udf10;
        }
    }
}
