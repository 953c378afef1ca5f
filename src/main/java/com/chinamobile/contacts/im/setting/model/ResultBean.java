/*
 * Holds the reply of the settings-switch query as plain fields: every field except result and
 * errorMessage is a String. Accessors read and write the fields directly, with no parsing,
 * defaults or checks. A switch the reply never set stays null, and result stays 0. toString
 * renders most of the fields for logging.
 */
package com.chinamobile.contacts.im.setting.model;

/**
 * 获取设置界面开关状态的接口返回信息
 */
public class ResultBean {
	/**
	 * Reminder, SHL and switch values are kept as raw strings exactly as set; nothing in this
	 * class compares them with on or off codes or turns them into booleans.
	 */
	private String voicemailRemind;
	private String FamilyNetRemind;
	private String multinumberONcall;
	private String PbsMessage;
	private String securityNumber;
	private String memberManageSHL;
	private String enterpriseSHL;
	private String multinumberSHL;
	private String voicemailSHL;
	private String newsLink;// 胶囊消息推送
	private String MMSwitch;// 彩信推送开关

	private String mail139Switch;

	private String yellowPage;

	/**
	 * The TwoNumber accessors come before their fields are declared; Java resolves fields anywhere
	 * in the class body, so these methods can be moved freely.
	 */
	public String getTwoNumber() {
		return TwoNumber;
	}

	public void setTwoNumber(String twoNumber) {
		// The field TwoNumber and the parameter twoNumber differ only in case, so this bare
		// assignment writes the field; renaming the field to lowercase would make it a
		// self-assignment that leaves the field null.
		TwoNumber = twoNumber;
	}
	public String getTwoNumber1() {
		return TwoNumber1;
	}

	public void setTwoNumber1(String twoNumber1) {
		TwoNumber1 = twoNumber1;
	}
	 public void setTwoNumberPic1(String twoNumberPic1) {
		 TwoNumberPic1 = twoNumberPic1;
	 }

	public String getTwoNumberPic1() {
		return TwoNumberPic1;
	}
	public String getTwoNumberPic() {
		return TwoNumberPic;
	}

	public void setTwoNumberPic(String twoNumberPic) {
		TwoNumberPic = twoNumberPic;
	}

	private String TwoNumberPic;//动态切换商城评论图标
	private String TwoNumberPic1;//动态切换商城评论图标

	private String TwoNumber;	//商城是否显示二消
	private String TwoNumber1;	//二消退订提醒开关

	private String adcheck;		// 添加广告切换
	private String NewSwitch;
	private String memberManageSwitch;
	private String neighborhoodSwitch;
	private String infoRecoverySwitch;
	private String contactRecoverySwitch;
	private String plazaSwitch;
	private String enterpriseSwitch;
	private String voicemailSwitch;
	private String multinumberSwitch;
	private String fareSwitch;
	private String fluxSwitch;
	private String multiCallSwitch; // 临时会议开关
	private String multiCallSwitch1;// 临时群聊开关
	private String multiCallSHL;// 临时会议审核项
	private String multiCallSHL1;// 临时群聊审核项

	/**
	 * Null until set; toString appends it by string concatenation, which prints null for a missing
	 * value and otherwise uses ErrorMessageBean's own toString.
	 */
	private ErrorMessageBean errorMessage;
	private String PbsUpload; // 删除通话记录时是否上传服务器控制开关
	private String securityH5;

	private String InviteSwitch;	//邀请codefield
	private String InviteSwitch1;	//邀请icon

	/**
	 * A primitive int, so an unset result reads as 0 rather than null, and a reader cannot tell an
	 * absent result from a zero one.
	 */
	private int result;
	/**
	 * Stored as given; this class neither generates nor checks the request id.
	 */
	private String requestId;
	public String getVoicemailRemind() {
		return voicemailRemind;
	}
	public void setVoicemailRemind(String voicemailRemind) {
		this.voicemailRemind = voicemailRemind;
	}

	public String getFamilyNetRemind() {
		return FamilyNetRemind;
	}
	public void setFamilyNetRemind(String familyNetRemind) {
		// Same case rule as setTwoNumber: FamilyNetRemind and familyNetRemind are different
		// identifiers, which lets the assignment without this reach the field.
		FamilyNetRemind = familyNetRemind;
	}
	public String getMultinumberONcall() {
		return multinumberONcall;
	}
	public void setMultinumberONcall(String multinumberONcall) {
		this.multinumberONcall = multinumberONcall;
	}
	public String getPbsMessage() {
		return PbsMessage;
	}
	public void setPbsMessage(String pbsMessage) {
		// PbsMessage and pbsMessage differ only in case, so this writes the field; the same holds
		// in every setter here whose field name starts with a capital letter.
		PbsMessage = pbsMessage;
	}
	public String getSecurityNumber() {
		return securityNumber;
	}
	public void setSecurityNumber(String securityNumber) {
		this.securityNumber = securityNumber;
	}
	public String getMemberManageSHL() {
		return memberManageSHL;
	}
	public void setMemberManageSHL(String memberManageSHL) {
		this.memberManageSHL = memberManageSHL;
	}
	public String getEnterpriseSHL() {
		return enterpriseSHL;
	}
	public void setEnterpriseSHL(String enterpriseSHL) {
		this.enterpriseSHL = enterpriseSHL;
	}
	public String getMultinumberSHL() {
		return multinumberSHL;
	}
	public void setMultinumberSHL(String multinumberSHL) {
		this.multinumberSHL = multinumberSHL;
	}
	public String getVoicemailSHL() {
		return voicemailSHL;
	}
	public void setVoicemailSHL(String voicemailSHL) {
		this.voicemailSHL = voicemailSHL;
	}
	public String getNewsLink() {
		return newsLink;
	}
	public void setNewsLink(String newsLink) {
		this.newsLink = newsLink;
	}
	public String getMMSwitch() {
		return MMSwitch;
	}
	public void setMMSwitch(String mMSwitch) {
		// The parameter is mMSwitch and the field is MMSwitch, so the plain assignment targets the
		// field, not the argument.
		MMSwitch = mMSwitch;
	}
	public String getMail139Switch() {
		return mail139Switch;
	}
	public void setMail139Switch(String mail139Switch) {
		this.mail139Switch = mail139Switch;
	}
	public String getYellowPage() {
		return yellowPage;
	}
	public void setYellowPage(String yellowPage) {
		this.yellowPage = yellowPage;
	}
	public String getNewSwitch() {
		return NewSwitch;
	}
	public void setNewSwitch(String newSwitch) {
		NewSwitch = newSwitch;
	}
	public String getMemberManageSwitch() {
		return memberManageSwitch;
	}
	public void setMemberManageSwitch(String memberManageSwitch) {
		this.memberManageSwitch = memberManageSwitch;
	}
	public String getNeighborhoodSwitch() {
		return neighborhoodSwitch;
	}
	public void setNeighborhoodSwitch(String neighborhoodSwitch) {
		this.neighborhoodSwitch = neighborhoodSwitch;
	}
	public String getInfoRecoverySwitch() {
		return infoRecoverySwitch;
	}
	public void setInfoRecoverySwitch(String infoRecoverySwitch) {
		this.infoRecoverySwitch = infoRecoverySwitch;
	}
	public String getContactRecoverySwitch() {
		return contactRecoverySwitch;
	}
	public void setContactRecoverySwitch(String contactRecoverySwitch) {
		this.contactRecoverySwitch = contactRecoverySwitch;
	}
	public String getPlazaSwitch() {
		return plazaSwitch;
	}
	public void setPlazaSwitch(String plazaSwitch) {
		this.plazaSwitch = plazaSwitch;
	}
	public String getEnterpriseSwitch() {
		return enterpriseSwitch;
	}
	public void setEnterpriseSwitch(String enterpriseSwitch) {
		this.enterpriseSwitch = enterpriseSwitch;
	}
	public String getVoicemailSwitch() {
		return voicemailSwitch;
	}
	public void setVoicemailSwitch(String voicemailSwitch) {
		this.voicemailSwitch = voicemailSwitch;
	}
	public String getMultinumberSwitch() {
		return multinumberSwitch;
	}
	public void setMultinumberSwitch(String multinumberSwitch) {
		this.multinumberSwitch = multinumberSwitch;
	}
	public String getFareSwitch() {
		return fareSwitch;
	}
	public void setFareSwitch(String fareSwitch) {
		this.fareSwitch = fareSwitch;
	}
	public String getFluxSwitch() {
		return fluxSwitch;
	}
	public void setFluxSwitch(String fluxSwitch) {
		this.fluxSwitch = fluxSwitch;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		// No range check: any int, negative values included, is stored unchanged.
		this.result = result;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public ErrorMessageBean getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(ErrorMessageBean errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getPbsUpload() {
		return PbsUpload;
	}

	public void setPbsUpload(String pbsUpload) {
		// PbsUpload is the field and pbsUpload the parameter; case alone keeps them apart.
		PbsUpload = pbsUpload;
	}

	public String getSecurityH5() {
		return securityH5;
	}

	public void setSecurityH5(String securityH5) {
		this.securityH5 = securityH5;
	}

	public String getAdcheck() {
		return adcheck;
	}

	public void setAdcheck(String adcheck) {
		this.adcheck = adcheck;
	}

	public String getMultiCallSwitch() {
		return multiCallSwitch;
	}

	public void setMultiCallSwitch(String multiCallSwitch) {
		this.multiCallSwitch = multiCallSwitch;
	}

	public String getMultiCallSwitch1() {
		return multiCallSwitch1;
	}

	public void setMultiCallSwitch1(String multiCallSwitch1) {
		this.multiCallSwitch1 = multiCallSwitch1;
	}

	public String getMultiCallSHL() {
		return multiCallSHL;
	}

	public void setMultiCallSHL(String multiCallSHL) {
		this.multiCallSHL = multiCallSHL;
	}

	public String getMultiCallSHL1() {
		return multiCallSHL1;
	}

	public void setMultiCallSHL1(String multiCallSHL1) {
		this.multiCallSHL1 = multiCallSHL1;
	}

	@Override
	public String toString() {
		// Each String field is printed between single quotes, so a null value shows as 'null';
		// result and errorMessage are printed without quotes. With nothing set, the output starts
		// ResultBean{voicemailRemind='null' and contains result=0. The TwoNumber, TwoNumber1,
		// TwoNumberPic, TwoNumberPic1, multiCallSwitch, multiCallSwitch1, multiCallSHL and
		// multiCallSHL1 fields are not printed. adcheck appears under the label Ad_check, so log
		// searches must use that label.
		return "ResultBean{" +
				"voicemailRemind='" + voicemailRemind + '\'' +
				", FamilyNetRemind='" + FamilyNetRemind + '\'' +
				", multinumberONcall='" + multinumberONcall + '\'' +
				", PbsMessage='" + PbsMessage + '\'' +
				", securityNumber='" + securityNumber + '\'' +
				", memberManageSHL='" + memberManageSHL + '\'' +
				", enterpriseSHL='" + enterpriseSHL + '\'' +
				", multinumberSHL='" + multinumberSHL + '\'' +
				", voicemailSHL='" + voicemailSHL + '\'' +
				", newsLink='" + newsLink + '\'' +
				", MMSwitch='" + MMSwitch + '\'' +
				", mail139Switch='" + mail139Switch + '\'' +
				", yellowPage='" + yellowPage + '\'' +
				", NewSwitch='" + NewSwitch + '\'' +
				", memberManageSwitch='" + memberManageSwitch + '\'' +
				", neighborhoodSwitch='" + neighborhoodSwitch + '\'' +
				", infoRecoverySwitch='" + infoRecoverySwitch + '\'' +
				", contactRecoverySwitch='" + contactRecoverySwitch + '\'' +
				", plazaSwitch='" + plazaSwitch + '\'' +
				", enterpriseSwitch='" + enterpriseSwitch + '\'' +
				", voicemailSwitch='" + voicemailSwitch + '\'' +
				", multinumberSwitch='" + multinumberSwitch + '\'' +
				", fareSwitch='" + fareSwitch + '\'' +
				", fluxSwitch='" + fluxSwitch + '\'' +
				", PbsUpload='" + PbsUpload + '\'' +
				", securityH5='" + securityH5 + '\'' +
				", Ad_check='" + adcheck + '\'' +
				", InviteSwitch='" + InviteSwitch + '\'' +
				", InviteSwitch1='" + InviteSwitch1 + '\'' +
				", result=" + result +
				", requestId='" + requestId + '\'' +
				", errorMessage=" + errorMessage +
				'}';
	}

	public String getInviteSwitch() {
		return InviteSwitch;
	}

	public void setInviteSwitch(String inviteSwitch) {
		// InviteSwitch and inviteSwitch differ only in case, so the assignment reaches the field
		// without this.
		InviteSwitch = inviteSwitch;
	}

	public String getInviteSwitch1() {
		return InviteSwitch1;
	}

	public void setInviteSwitch1(String inviteSwitch1) {
		InviteSwitch1 = inviteSwitch1;
	}
}
