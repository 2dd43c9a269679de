/*
 * Holds the app's server endpoint addresses as string constants, plus one request key and its
 * allowed values for verification codes. Each URL is built by joining HOST, the KUAI_GO path
 * segment and an endpoint name, so every endpoint sits under one base address. All endpoint names
 * end in .app except the OSS property one, which ends in .do. All parts are compile-time constant
 * strings, so the Java compiler folds each concatenation into one literal and copies it into every
 * class that reads it. After editing HOST or KUAI_GO, callers must be recompiled or they keep the
 * old address.
 */
package com.melnovel.kuaigo.common;

/**
 * Declares only static final fields, so callers reach every value through the class name; the
 * implicit public constructor exists, but an instance would carry nothing.
 */
public class URLConstant {

	/**
	 * Base address for every endpoint below. It ends in a slash because KUAI_GO is appended with
	 * no separator, so removing that slash would join the host name directly to kuaigo/ and change
	 * every URL in the class.
	 */
	public static final String HOST = "https://www.appserver.example/";
	/**
	 * Path segment placed between HOST and each endpoint name. Its trailing slash separates it
	 * from names such as auth_checkAppLogin.app, so LOGIN_URL comes out as HOST followed by
	 * kuaigo/auth_checkAppLogin.app.
	 */
	public static final String KUAI_GO = "kuaigo/";

	// 10 验证码校验
	public static final String CHECK_CODE = HOST + KUAI_GO + "auth_confirmCode.app";
	/**
	 * Builds the same string as CHECK_CODE, since both append auth_confirmCode.app. They are two
	 * names for one endpoint, and editing one of them does not change the other.
	 */
	public static final String CONFIRM_CODE = HOST + KUAI_GO + "auth_confirmCode.app";

	// 11 登录
	public static final String LOGIN_URL = HOST + KUAI_GO + "auth_checkAppLogin.app";

	// 12 登出
	public static final String LOGOUT_URL = HOST + KUAI_GO + "auth_logout.app";

	// 13 获取验证码
	public static final String GET_CODE = HOST + KUAI_GO + "auth_generateAndSendCodeSms.app";

	// 14 提交注册个人信息
	public static final String REG_NEW_ACCOUNT = HOST + KUAI_GO + "auth_regNewAccount.app";

	/**
	 * Not an address but a plain key string with no HOST prefix; the three int constants that
	 * follow are the values defined for it.
	 */
	public static final String VERIFY_TYPE = "verify_type";
	/**
	 * Value 1 of the VERIFY_TYPE set. Like the URLs, these ints are compile-time constants inlined
	 * into callers, so renumbering them needs a rebuild of every class that compares against them.
	 */
	public static final int VERIFY_TYPE_NEW_REGISTER = 1;
	/**
	 * Value 2; the three values are distinct, so a caller can tell the flows apart by a plain int
	 * comparison.
	 */
	public static final int VERIFY_TYPE_OLD_REGISTER = 2;
	/**
	 * Value 3, the last of the set. The class defines no meaning for any number outside 1 to 3.
	 */
	public static final int VERIFY_TYPE_RETRIEVE_PWD = 3;

	// 15 获取oss属性
	public static final String OSS_PROPERTY = HOST + KUAI_GO + "auth_ossPropertyDynamic.do";

	// 16 检测版本更新
	public static final String UPDATE_APP_VERSION = HOST + KUAI_GO + "auth_updateVersion.app";

	// 17 忘记密码
	public static final String GET_FORGET_PASSWORD_CODE = HOST + KUAI_GO + "auth_forgetPassword.app";

	// 18 获取行业行业列表
	public static final String GET_INDUSTRY_LIST = HOST + KUAI_GO + "industry_listIndustryInfo.app";

	// 19 获取工作岗位列表
	public static final String GET_WORK_PISITION_LIST = HOST + KUAI_GO + "workPosition_listWorkPositionInfo.app";

	// 20 获取期望工作年限列表
	public static final String GET_WORK_YEAR_LIST = HOST + KUAI_GO + "workYear_listWorkYearInfo.app";

	// 21 获取所在地区列表
	public static final String GET_WORK_AREA_LIST = HOST + KUAI_GO + "workArea_listWorkAreaInfo.app";

	// 22 重设新密码 reg_new_password
	public static final String REG_NEW_PASSWORD_CODE = HOST + KUAI_GO + "auth_renew.app";

	// 23 修改密码
	public static final String CHANGE_PASSWORD = HOST + KUAI_GO + "auth_changePassword.app";

	// 24 获取个人信息
	public static final String GET_PERSONAL_INFO = HOST + KUAI_GO + "user_getUserInfo.app";

	// 25 upload_personal_info
	public static final String SAVE_PERSONAL_INFO = HOST + KUAI_GO + "user_saveUserInfo.app";

	/**
	 * Protocol list endpoint. COMPANY_ACCOUNTANT_LIST and GET_COLLECTION_CONTRACT_INFO build
	 * exactly the same URL, so all three names reach one server action.
	 */
	public static final String PROTOCOL_LIST = HOST + KUAI_GO + "accountantContractView_listAccountantContractViewInfo.app";

	// 27 保存就业申请信息
	public static final String SAVE_APPLY_INFO = HOST + KUAI_GO + "apply_saveApplyInfo.app";

	/**
	 * Apply list endpoint. It and GET_APPLY_DETAIL share the applyView prefix and differ only in
	 * the list versus get action name.
	 */
	public static final String GET_APPLY_LIST = HOST + KUAI_GO + "applyView_listApplyViewInfo.app";
	/**
	 * Detail counterpart of GET_APPLY_LIST; the action name uses get where the list endpoint uses
	 * list.
	 */
	public static final String GET_APPLY_DETAIL = HOST + KUAI_GO + "applyView_getApplyViewInfo.app";

	// 获取协议详情
	public static final String PROTOCOL_PERSONAL_INFO = HOST + KUAI_GO + "accountantContractView_getAccountantContractViewInfo.app";

	/**
	 * Lists through the listMy action, unlike PROTOCOL_LIST, which uses the plain list action on
	 * the same accountantContractView prefix.
	 */
	public static final String ACCOUNTANT_CONTRACT_LIST = HOST + KUAI_GO + "accountantContractView_listMyAccountantContractViewInfo.app";
	/**
	 * Resume creation posts to the userAccountant save action. GET_ACCOUNTER and
	 * GET_ACCOUNTER_LIST read from the same userAccountant prefix.
	 */
	public static final String CREATE_RESUME = HOST + KUAI_GO + "userAccountant_saveUserAccountantInfo.app";

	// 32 获取会计详情
	public static final String GET_ACCOUNTANT_DETAIL = HOST + KUAI_GO + "userAccountantView_getUserAccountantViewInfo.app";

	// 33 获取会计用户信息
	public static final String GET_USER_ACCOUNT_INFO = HOST + KUAI_GO + "userAccountantView_getUserAccountantViewInfo.app";

	// 获取用户信息
	public static final String GET_USER_INFO = HOST + KUAI_GO + "userView_getUserViewInfo.app";

	/**
	 * Bill delivery endpoint under the bill prefix, alongside SAVE_BILL_INFO and
	 * SEND_BILL_TO_MESSAGE.
	 */
	public static final String DELIVER_BILL_INFO = HOST + KUAI_GO + "bill_deliverBillInfo.app";

	// 35 获取职位经验要求列表
	public static final String GET_JOB_REQUIRMENT_LIST = HOST + KUAI_GO + "jobExpRequirementView_listJobExpRequirementViewInfo.app";

	/**
	 * Job requirement creation goes to the job save action, while job reads go through the jobView
	 * prefix instead.
	 */
	public static final String CREATE_ACCOUNT_REQUIRE = HOST + KUAI_GO + "job_saveJobInfo.app";

	/**
	 * Builds the same URL as GET_JOB_LIST and GET_LIST_JOB_INFO. All three resolve to
	 * jobView_listJobViewInfo.app, so they request one server action.
	 */
	public static final String COMPANY_JOB_LIST = HOST + KUAI_GO + "jobView_listJobViewInfo.app";

	// 获取职位列表
	public static final String GET_JOB_LIST = HOST + KUAI_GO + "jobView_listJobViewInfo.app";
	/**
	 * Third name for the jobView list action. Changing the endpoint for one of these names leaves
	 * the other two pointing at the old path.
	 */
	public static final String GET_LIST_JOB_INFO = HOST + KUAI_GO + "jobView_listJobViewInfo.app";

	// 搜索职位列表
	public static final String SEARH_LIST_JOB_INFO = HOST + KUAI_GO + "jobView_searchJobViewInfo.app";

	/**
	 * Ranked accountant list. GET_RANK_COMPANY_LIST_INFO uses the same myRankView prefix with a
	 * company action.
	 */
	public static final String GET_RANK_ACCOUNTANT_LIST_INFO = HOST + KUAI_GO + "myRankView_listMyAccountant.app";

	// 39 获取我的排名公司列表
	public static final String GET_RANK_COMPANY_LIST_INFO = HOST + KUAI_GO + "myRankView_listMyCompany.app";

	/**
	 * Expertise list endpoint. GET_ACCOUNTANT_EXPERTISE_LIST reads a separate
	 * accountantToExpertiseView action.
	 */
	public static final String GET_EXPERTISE_LIST = HOST + KUAI_GO + "expertise_listExpertiseInfo.app";

	// 41 保存话题图片
	public static final String PUBLISH_TOPIC_IMG = HOST + KUAI_GO + "topicPicture_saveTopicPictureInfo.app";

	// 42 发布话题
	public static final String SAVE_TOPIC = HOST + KUAI_GO + "topic_saveTopicInfo.app";

	// 43 获取话题类型列表
	public static final String GET_TOP_TYPE_LIST = HOST + KUAI_GO + "topicType_listTopicTypeInfo.app";

	// 44 获取话题列表
	public static final String GET_TOPIC_LIST = HOST + KUAI_GO + "topicView_listTopicViewInfo.app";

	// 45 搜索话题列表
	public static final String SEARCH_TOPIC_LIST = HOST + KUAI_GO + "topicView_searchTopicViewInfo.app";

	// 46 获取举报类型列表
	public static final String GET_REPORT_TYPE_LIST = HOST + KUAI_GO + "reportTypeView_listReportTypeViewInfo.app";

	// 47 举报列表
	public static final String GET_REPORT_LIST = HOST + KUAI_GO + "reportView_listReportViewInfo.app";

	// 48 保存回复留言
	public static final String SAVE_REPLY_TOPIC_INFO = HOST + KUAI_GO + "topicReply_saveTopicReplyInfo.app";

	// 49 获取留言列表
	public static final String GET_TOPIC_REPLY_LIST = HOST + KUAI_GO + "topicReplyView_listTopicReplyViewInfo.app";

	/**
	 * Save action for reports. The report type and report lists are read from the reportTypeView
	 * and reportView prefixes above.
	 */
	public static final String SAVE_REPORT = HOST + KUAI_GO + "report_saveReportInfo.app";

	// 保存举报类型
	public static final String SAVE_REPORT_TYPE = HOST + KUAI_GO + "reportType_saveReportTypeInfo.app";

	/**
	 * Push sending endpoint under the appPushUser prefix. Like every constant here, it is only an
	 * address and carries no request parameters.
	 */
	public static final String PUSH_INFO_URL = HOST + KUAI_GO + "appPushUser_sendPushInfo.app";

	// 59 购买财顾
	public static final String BUY_ADVISORY = HOST + KUAI_GO + "advisory_saveAdvisoryInfo.app";

	// 60 检查是否已购买专家
	public static final String CHECK_EXPERT = HOST + KUAI_GO + "expertPurchase_checkIfPurchased.app";

	// 61 保存视频购买记录, 即购买课程
	public static final String BUY_COURES = HOST + KUAI_GO + "courseToUser_saveCourseToUserInfo.app";

	// 62 保存零价格视频购买记录
	public static final String BUY_ZERO_PRICECOURES = HOST + KUAI_GO + "courseToUser_saveZeroPriceCourseToUserInfo.app";

	// 64 收藏专家
	public static final String SAVE_MYFAVORITE_EXPERT = HOST + KUAI_GO + "myFavoriteExpert_saveMyFavoriteExpertInfo.app";

	// 66 获取专家列表
	public static final String GET_EXPERTS_LIST = HOST + KUAI_GO + "userExpertsView_listUserExpertsViewInfo.app";

	// 获取专家信息
	public static final String GET_EXPERTS_INFO = HOST + KUAI_GO + "userExpertsView_getUserExpertsViewInfo.app";

	// 67 搜索专家列表
	public static final String SEARCH_EXPERTS_LIST = HOST + KUAI_GO + "userExpertsView_searchUserExpertsViewInfo.app";

	// 68 获取专家类型
	public static final String GET_EXPERTS_YTPE_LIST = HOST + KUAI_GO + "expertsType_listExpertsTypeInfo.app";

	// 69 获取我的公司信息
	public static final String GET_COMPANY_INFO = HOST + KUAI_GO + "companyInfo_getCompanyInfoInfo.app";

	// 70 视频列表
	public static final String GET_COURSE_LIST_INFO = HOST + KUAI_GO + "courseView_listCourseViewInfo.app";

	// 71 搜索视频列表
	public static final String SEARCH_COURSE_LIST_INFO = HOST + KUAI_GO + "courseView_searchCourseViewInfo.app";

	// 72 相关视频列表
	public static final String GET_RELATED_COURSE_LIST = HOST + KUAI_GO + "courseToGroupView_listRelatedCourseToGroupViewInfo.app";

	// 73 视频详情
	public static final String GET_COURSE_INFO = HOST + KUAI_GO + "courseView_getCourseViewInfo.app";

	// 74 视频讲师信息
	public static final String GET_COURSE_TEACHER_INFO = HOST + KUAI_GO + "courseTeacherView_listCourseTeacherViewInfo.app";

	// 75 视频价格信息
	public static final String GET_COURSE_PRICE_LIST = HOST + KUAI_GO + "courseToUserView_listCourseToUserViewInfo.app";

	// 76 首次提问财顾
	public static final String FIRST_ASK_ADVISORY = HOST + KUAI_GO + "advisory_firstAskAdvisory.app";

	// 77 获取财顾列表信息
	public static final String GET_LIST_ADVISORY_VIEW = HOST + KUAI_GO + "advisoryView_listAdvisoryViewInfo.app";

	// 78 发送消息信息模块
	public static final String SAVE_MESSAGE = HOST + KUAI_GO + "message_saveMessageInfo.app";

	// 79 获取消息列表
	public static final String GET_MESSAGE_LIST = HOST + KUAI_GO + "messageView_listMessageViewInfo.app";

	// 80 获取财顾列表
	public static final String GET_LIST_ADVISORY = HOST + KUAI_GO + "advisory_listAdvisoryInfo.app";

	// 81获取财顾详情
	public static final String GET_LIST_ADVISORY_DETAIL = HOST + KUAI_GO + "advisoryDetailView_listAdvisoryDetailViewInfo.app";

	// 82 获取问题回复列表
	public static final String GET_ANSWER_LIST_INFO = HOST + KUAI_GO + "advisoryDetailView_listAdvisoryDetailViewInfo.app";

	// 83 回复消息
	public static final String REPLAY_ADVISORY_DETAIL = HOST + KUAI_GO + "advisoryDetail_replyAdvisoryDetail.app";

	// 86 获取账单列表
	public static final String GET_BILL_LIST = HOST + KUAI_GO + "billView_listBillViewInfo.app";

	// 87 获取账单详情
	public static final String GET_BILL_DETAIL_LIST = HOST + KUAI_GO + "billView_listBillViewInfo.app";

	// 88 检查做账信息
	public static final String CHECK_RANK_ACCOUNTANT_INFO = HOST + KUAI_GO + "myRank_checkMyRankInfo.app";

	// 89 保存用户做账信息
	public static final String SAVE_RANK_ACCOUNTANT_INFO = HOST + KUAI_GO + "myRank_saveMyRankInfo.app";

	// 90 获取会计排序列表
	public static final String GET_ACCOUNTER_SORT_LIST = HOST + KUAI_GO + "userAccountantView_listUserAccountantViewInfo.app";

	// 91 搜索会计列表
	public static final String SEARCH_ACCOUNT_VIEW = HOST + KUAI_GO + "userAccountantView_searchUserAccountantViewInfo.app";

	// 92 获取排名详情列表
	public static final String GET_RANK_DETAIL_LIST_INFO = HOST + KUAI_GO + "myRankView_listMyRankViewInfo.app";

	// 93 获取排名列表
	public static final String GET_ASK_LIST_INFO = HOST + KUAI_GO + "myRankView_listMyRankViewInfo.app";

	// 94 保存公司用户信息
	public static final String SAVE_COMPANY_INFO = HOST + KUAI_GO + "userCompany_saveUserCompanyInfo.app";

	// 95 获取公司信息
	public static final String GET_COMPANY_USER_INFO = HOST + KUAI_GO + "userCompany_getUserCompanyInfo.app";

	// 96 获取用户信息
	public static final String GET_COMPANY_USER_ACCOUNT_INFO = HOST + KUAI_GO + "userView_getUserViewInfo.app";

	// 97 获取专家申请列表
	public static final String GET_EXPERT_SELECT_LIST = HOST + KUAI_GO + "expertSelectedView_listExpertSelectedViewInfo.app";

	// 98 保存专家申请
	public static final String SAVE_EXPERT_SELECTED = HOST + KUAI_GO + "expertSelected_saveExpertSelectedInfo.app";

	// 99 获取我的收藏列表
	public static final String GET_MY_FAVORITE_EXPERT_LIST = HOST + KUAI_GO + "myFavoriteExpertView_listMyFavoriteExpertViewInfo.app";

	// 100 取消专家收藏
	public static final String REMOVE_MY_FAVORITE_EXPERT = HOST + KUAI_GO + "myFavoriteExpert_removeMyFavoriteExpertInfo.app";

	// 101 批量保存账单信息
	public static final String SAVE_BILL_INFO = HOST + KUAI_GO + "bill_batchSaveBillInfoOss.app";

	/**
	 * Bill type list. SAVE_BILL_TYPE_INFO writes to the matching billType prefix.
	 */
	public static final String GET_BILL_TYPE_LIST = HOST + KUAI_GO + "billTypeView_listBillTypeViewInfo.app";

	// 103 获取账期列表
	public static final String GET_BILL_GROUP_LIST = HOST + KUAI_GO + "billGroupView_listBillGroupViewInfo.app";

	// 104 按类型获取账期列表
	public static final String GET_BILL_GROUP_LIST_WIHT_TYPE = HOST + KUAI_GO + "billGroupAfter_listBillGroupAfterInfo.app";

	// 105 统计账期个数
	public static final String GET_COUNT_BILL_GROUP = HOST + KUAI_GO + "billGroup_countBillGroupInfo.app";

	// 106 保存账单类型
	public static final String SAVE_BILL_TYPE_INFO = HOST + KUAI_GO + "billType_saveBillTypeInfo.app";

	// 107 获取账期信息
	public static final String GET_BILL_GROUP_INFO = HOST + KUAI_GO + "billGroup_getBillGroupInfo.app";

	// 108 发送账单消息
	public static final String SEND_BILL_TO_MESSAGE = HOST + KUAI_GO + "bill_sendToMessage.app";

	// 109 获取报价列表
	public static final String GET_ADVISORY_PRICE_LIST = HOST + KUAI_GO + "advisoryView_listAdvisoryViewInfo.app";

	// 110 保存公司信息
	public static final String GET_SAVE_COMPANY_INFO = HOST + KUAI_GO + "companyInfo_saveCompanyInfoInfo.app";

	// 111 获取企业名片列表
	public static final String GET_COMPANY_OHTER_INFO_LIST = HOST + KUAI_GO + "companyOther_listCompanyOtherInfo.app";

	// 112 保存企业名片
	public static final String SAVE_COMPANY_OHTER_INFO = HOST + KUAI_GO + "companyOther_saveCompanyOtherInfo.app";

	// 113 删除企业名片
	public static final String REMOVE_COMPANY_OHTER_INFO = HOST + KUAI_GO + "companyOther_removeCompanyOtherInfo.app";

	// 114 保存新增的股东
	public static final String SAVE_COMPANY_INVESTORS = HOST + KUAI_GO + "companyInvestors_saveCompanyInvestorsInfo.app";

	// 115 删除股东
	public static final String REMOVE_COMPANY_INVESTORS = HOST + KUAI_GO + "companyInvestors_removeCompanyInvestorsInfo.app";

	// 116 获取公司股东列表
	public static final String GET_COMPANY_INVESTORS_LIST = HOST + KUAI_GO + "companyInvestors_listCompanyInvestorsInfo.app";

	// 117 获取我的面试邀请列表
	public static final String GET_JOB_INVITATION_LIST = HOST + KUAI_GO + "jobInvitationView_listJobInvitationViewInfo.app";

	// 118 接受面试邀请
	public static final String SELECTED_ACCOUNTANT_INVITATION = HOST + KUAI_GO + "jobInvitation_acceptJobInvitationInfo.app";

	// 119 获取应聘者列表
	public static final String GET_JOB_CANDIDATE_LIST = HOST + KUAI_GO + "jobCandidateView_listJobCandidateViewInfo.app";

	// 120 接受应聘
	public static final String ACCEPT_ACCOUNTANT_INVITATION = HOST + KUAI_GO + "jobCandidate_acceptJobCandidateInfo.app";

	/**
	 * Lists expert-to-company records. The action name is used verbatim in the URL, so any edit to
	 * it changes which server path is requested.
	 */
	public static final String EXPERT_TO_COMPANY = HOST + KUAI_GO + "expertToCompanyInfo_listExpertToCompanyVewInfo.app";

	// 122 展示委托列表
	public static final String COMPANY_ACCOUNTANT_LIST = HOST + KUAI_GO + "accountantContractView_listAccountantContractViewInfo.app";

	// 123 发出面试邀请
	public static final String SAVE_ACCOUNTANT_INVITATION = HOST + KUAI_GO + "jobInvitation_saveJobInvitationInfo.app";

	// 124 收藏消息
	public static final String SAVE_FAVORITE_MESSAGE_INFO = HOST + KUAI_GO + "myFavoriteMessage_saveMyFavoriteMessageInfo.app";

	/**
	 * Reads fee detail views. It shares only a name prefix with GET_COLLECTION_CONTRACT_INFO,
	 * which reaches an accountantContractView action.
	 */
	public static final String GET_COLLECTION_FEE_INFO = HOST + KUAI_GO + "feeDetailView_listFeeDetailViewInfo.app";

	// 126 获取加价信息
	public static final String GET_ADDING_PRICE = HOST + KUAI_GO + "userCompany_getAddingPrice.app";

	// 127 申请职位
	public static final String APPLY_JOB = HOST + KUAI_GO + "jobCandidate_saveJobCandidateInfo.app";

	// 128 申请失败
	public static final String APPLY_FAILED = HOST + KUAI_GO + "apply_applyFailed.app";

	// 129 应聘成功
	public static final String APPLY_SUCCESS = HOST + KUAI_GO + "apply_applySuccess.app";

	// 130 结束财顾
	public static final String FINISH_ADVISORY = HOST + KUAI_GO + "advisory_finishAdvisory.app";

	// 131 获取会计专长列表
	public static final String GET_ACCOUNTANT_EXPERTISE_LIST = HOST + KUAI_GO + "accountantToExpertiseView_listAccountantToExpertiseViewInfo.app";

	/**
	 * Single accountant record from the userAccountant prefix, whereas GET_ACCOUNTANT_DETAIL reads
	 * the userAccountantView variant.
	 */
	public static final String GET_ACCOUNTER = HOST + KUAI_GO + "userAccountant_getUserAccountantInfo.app";// 获取会计信息

	/**
	 * List form of GET_ACCOUNTER on the same userAccountant prefix.
	 */
	public static final String GET_ACCOUNTER_LIST = HOST + KUAI_GO + "userAccountant_listUserAccountantInfo.app";// 获取会计列表

	/**
	 * Builds the same URL as GET_ACCOUNTER_SORT_LIST, since both append
	 * userAccountantView_listUserAccountantViewInfo.app.
	 */
	public static final String GET_ACCOUNTER_LIST_VIEW = HOST + KUAI_GO + "userAccountantView_listUserAccountantViewInfo.app";// 获取会计列表view
	
	// 获取合同列表
	public static final String GET_COLLECTION_CONTRACT_INFO = HOST + KUAI_GO +
			 "accountantContractView_listAccountantContractViewInfo.app";

	/**
	 * First of six sign-in endpoints sharing the signIn prefix, each built the same way as the
	 * rest of the class.
	 */
	public static final String SINGIN_GETSIGNININFO = HOST + KUAI_GO + "signIn_getSignInInfo.app";// 签到信息

	/**
	 * Save action for sign-in records, paired with the get and remove actions around it.
	 */
	public static final String SINGIN_SAVESIGNININFO = HOST + KUAI_GO + "signIn_saveSignInInfo.app";// 保存签到信息

	/**
	 * Remove action on the same signIn prefix.
	 */
	public static final String SINGIN_REMOVESIGNININFO = HOST + KUAI_GO + "signIn_removeSignInInfo.app";// 删除签到信息

	/**
	 * Uses the listMy action, so its name includes My where the get, save and remove actions do
	 * not.
	 */
	public static final String SINGIN_LISTSIGNININFO = HOST + KUAI_GO + "signIn_listMySignInInfo.app";// 获取签到列表

	/**
	 * Differs from SINGIN_LISTSIGNININFO only by the Today suffix on the listMySignInInfo action.
	 */
	public static final String SINGIN_LISTMYSIGNINTODAY = HOST + KUAI_GO + "signIn_listMySignInInfoToday.app";// 获取当天签到列表

	/**
	 * Count action for sign-ins. It is the last constant, and the class holds nothing beyond plain
	 * string and int fields.
	 */
	public static final String SINGIN_COUNTSIGNININFO = HOST + KUAI_GO + "signIn_countSignInInfo.app";// 获取签到次数
}
