/*
 * String constants naming LeanCloud classes and fields, grouped by area: shared fields, launch
 * configuration, notices with their tags and receivers, user groups and members, contacts
 * departments, and organisation tables. Each value is the exact stored name, and names are
 * case-sensitive, so keys that differ only in case refer to different data.
 */
package com.synero.strongim.config;

public class LeanCloudKey {
    // Common，一些共用的 key
    public static final String createdAt = "createdAt";
    public static final String updatedAt = "updatedAt";
    public static final String updateAt = "updateAt";
    public static final String phoneNumber = "phoneNumber";
    public static final String enable = "enable";
    public static final String currentContacts = "currentContacts";
    public static final String devContacts = "devContacts";
    public static final String requestMobilePhoneVerify = "requestMobilePhoneVerify";
    public static final String showPhoneNumber = "showPhoneNumber";

    // App Class，与 APP 启动相关的
    public final static String lauch_config = "lauch_config";
    public final static String config = "config";
    public final static String app_name = "app_name";           // 通讯录名称
    public final static String devConfig = "devConfig";
    public final static String crossProductVisitOrg = "crossProductVisitOrg";

    // Notice
    public static final String Notice = "Notice";
    public static final String title = "title";                 // 表示通知的标题
    public static final String noticeTitle = "noticeTitle";
    public static final String content = "content";             // 表示通知的内容
    public static final String isPush = "isPush";               // 表示此通知是否已经发送过推送了，假如已经发送过就不再发送
    public static final String noticeTags = "noticeTags";       // 表示当前通知是发给哪些部门，数组类型，每个头像存储部门的名字
    public static final String receipt = "receipt";             // 发送通知后的回执列表，数组类型
    public static final String files = "files";                 // 表示当前通知中携带的文件，数组类型
    public static final String version = "version";             // 表示当前通知的版本号，假如修改后需要增加版本号
    public static final String receiptTotal = "receiptTotal";   // 表示当前通知的回执总数
    public static final String receiver = "receiver";           // 指定发给哪些人

    /**
     * NoticeTag, Receiver and OriginalNotice sit beside the tagName and isRead keys; none of these
     * values shares a string with the Notice group above, so they can be used side by side.
     */
    public static final String NoticeTag="NoticeTag";
    public static final String tagName = "tagName";
    public static final String Receiver="Receiver";
    public static final String OriginalNotice="OriginalNotice";
    public static final String isRead = "isRead";

    public static final String name = "name";
    public static final String orgId = "orgId";
    public static final String orgName = "orgName";
    public static final String pushTag = "pushTag";
    public static final String notice = "notice";
    public static final String OriginalNoticeSMS = "OriginalNoticeSMS";
    public static final String smsTemplate= "smsTemplate";
    public static final String userId ="userId";
    public static final String user ="user";
    public static final String duties = "duties";
    public static final String noticeId="noticeId";
    public static final String status="status";
    public static final String confirmTime ="confirmTime";
    public static final String sort ="sort";
    public static final String isReceipt="isReceipt";
    public static final String ownerId = "ownerId";

    public static final String UserGroup ="UserGroup";
    public static final String username="username";
    public static final String groupType="groupType";
    public static final String groupName="groupName";

    /**
     * Dotted form combining the UserGroup name and the username field in a single key string.
     */
    public static final String UserGroup_Usernmae = "UserGroup.username";
    public static final String UserGroupMember="UserGroupMember";
    public static final String groupId="groupId";
    public static final String member="member";

    public static final String ContactsDepartment = "ContactsDepartment";
    public static final String ContactsDepartmentPerson = "ContactsDepartmentPerson";
    public static final String contactsDepartment = "contactsDepartment";
    public static final String contactsPerson = "contactsPerson";
    public static final String pinyinFirst = "pinyinFirst";
    public static final String pinyinAll = "pinyinAll";
    public static final String installationId = "installationId";
    /**
     * _Installation is LeanCloud's built-in class for device installations; the leading underscore
     * is how LeanCloud names its system classes.
     */
    public static final String _Installation = "_Installation";
    public static final String userGroup = "userGroup";
    public static final String SmsReceiver ="SmsReceiver";


    // 表字段
    public static final String OrgAppUser = "OrgAppUser";
    public static final String loginName = "loginName";
    public static final String channels = "channels";
    public static final String OrgConfig = "OrgConfig";
    public static final String appId = "appId";
    public static final String expiration = "expiration";
    public static final String AppThemeConfig = "AppThemeConfig";
    public static final String pageUrl = "pageUrl";
    public static final String appName = "appName";
    public static final String confirmTotal = "confirmTotal";
    public static final String memberTotal = "memberTotal";
    public static final String gender = "gender";
    public static final String departmentId = "departmentId";
    public static final String departmentName = "departmentName";
    public static final String departmentParentId = "departmentParentId";
    public static final String personTotal = "personTotal";// 部门人员总数
    public static final String isConfirm = "isConfirm";
}
