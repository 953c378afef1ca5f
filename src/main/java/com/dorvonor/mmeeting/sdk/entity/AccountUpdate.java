/*
 * Carries a password-change request: the current name, password and type are copied from an
 * existing Account, and the new password is held alongside them. A null account leaves the
 * inherited fields null, but the new password is still stored.
 */
package com.dorvonor.mmeeting.sdk.entity;

/**
 * ClassName: AccountUpdate
 * Function: 修改帐密参数.
 */
public class AccountUpdate extends Account {
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = -5345818039511331084L;
	/**
	 * 新密码
	 */
	private String newPassword;

	public AccountUpdate(Account account, String newPassword) {
		if (account != null) {
			setName(account.getName());
			setPassword(account.getPassword());
			setType(account.getType());
		}

		this.newPassword = newPassword;
	}

	/**
	 * getNewPassword:(获取新密码). <br/>
	 *
	 * @return
	 */
	public String getNewPassword() {
		return newPassword;
	}

	/**
	 * setNewPassword:(设置新密码). <br/>
	 *
	 * @param newPassword
	 */
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

}
