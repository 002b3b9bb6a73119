/*
 * Keeps the signed-in user's profile as public string fields and mirrors it in the "userinfo"
 * preference group through PreferenceHandler. Every construction runs loadUserInfo, which checks
 * login_flag in the separate "other" group. It then either copies each stored value into its field
 * or resets all fields to defaults. Each setter assigns its field and writes the same value under
 * the key loadUserInfo reads, so the change survives a reload or a new instance; setPassword is
 * the one setter that keeps its value out of storage. Instances do not share fields: one instance
 * sees another's writes only after calling loadUserInfo again.
 */
package com.renranor.houserropertyshop.entities;

import java.util.Map;

import com.renranor.houserropertyshop.utils.NumberUtils;
import com.zhl.library.handler.PreferenceHandler;

import org.androidannotations.annotations.EBean;

/**
 * Description: 用户信息类
 */
@EBean
public class UserInfo{

	/** 登录用户编号 */
	public String userId;

	/** 用户session */
	public String session;

	/** 登陆的用户帐号 */
	public String username;

	/** 用户昵称 */
	public String nickname;

	/** 用户手机号码 */
	public String phone;

	/** 用户头像路径 */
	public String headImg;

	/** 用户头像修改时间 */
	public String headImgTime;

	/** 用户身份证 */
	public String idCardNo;

	/** 用户性别 */
	public String gender;

	/** 用户角色 */
	public String userRole;

	/** 推荐码 */
	public String recomCode;

	/** 推荐人 */
	public String recomPerson;

	/** 推荐人电话 */
	public String recomPhone;

	/** 该用户的积分 */
	public String jifen;

	/** 该用户的奖励数 */
	public String prize;

	/**  该用户的订单数 */
	public String orderNo;

	/** 成功邀请的人数 */
	public String inviteNum;

	/**  开户行 */
	public String bankName;

	/**  银行账号 */
	public String bankNo;

	/**  单位名称 */
	public String company;

	/**  代理商编号 */
	public String agencyId;

	/**  代理区域 */
	public String agencyArea;

	/**  店铺名称 */
	public String shopName1;

	/**  联系电话 */
	public String conPhone;

	/**  密码 */
	public String password;

	/**  等级 */
	public String level;

	/**
     * 无参构造函数，调用loadUserInfo()初始化数据成员
     */
    public UserInfo() {
		// Because the constructor loads, a subclass's own constructor body runs only after every
		// field here has been filled or reset.
		loadUserInfo();
    }

	/**
     * 从本地存储加载用户信息，未登录时置为默认值
     */
    public void loadUserInfo() {
        // The login flag sits in the "other" group, not in "userinfo"; the cast unboxes the
        // result, so the value returned must be a Boolean.
        boolean loggedIn = (boolean) PreferenceHandler.get("other",
                "login_flag", 2);
		// Exactly one branch assigns every one of the fields, so after any load no field keeps a
		// value from a previous load.
		if (loggedIn) {
			// The whole group is read once as a map, and each field takes the entry named m_ plus
			// its lower-cased name, e.g. headImgTime from m_headimgtime and shopName1 from
			// m_shopname1.
			Map<String, Object> map = PreferenceHandler
					.getAll("userinfo");
            // Every lookup passes "" as the default, the same value the logged-out branch uses for
            // most fields; a new field needs a line here and one in the else branch.
            userId = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_userid"), "");
            session = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_session"), "");
            username = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_username"), "");
            nickname = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_nickname"), "");
            phone = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_phone"), "");
            headImg = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_headimg"), "");
            headImgTime = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_headimgtime"), "");
            idCardNo = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_idcardno"), "");
            gender = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_gender"), "");
            userRole = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_userrole"), "");
            recomCode = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_recomcode"), "");
            recomPerson = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_recomperson"), "");
            recomPhone = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_recomphone"), "");
            jifen = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_jifen"), "");
            prize = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_prize"), "");
            company = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_company"), "");
            level = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_level"), "");
            orderNo = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_orderno"), "");
            inviteNum = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_invitenum"), "");
            bankName = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_bankname"), "");
            bankNo = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_bankno"), "");
            agencyId = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_agencyid"), "");
            agencyArea = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_agencyarea"), "");
            shopName1 = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_shopname1"), "");
            conPhone = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_conphone"), "");
            // Whatever m_password holds is loaded here; setPassword below never writes a real
            // value to that key.
            password = NumberUtils.getInstance().toStringOrDefault(
                    map.get("m_password"), "");

		} else {
            // Logged out: fields are reset in memory only and nothing is written, so the stored
            // "userinfo" entries stay until a setter replaces them.
            userId = "";

			session = "";

			username = "";

			nickname = "";

			phone = "";

			headImgTime = "";

			headImg = "";

			idCardNo = "";

			gender = "";

			userRole = "";

			recomCode = "";

			recomPhone = "";

			recomPerson = "";

			jifen = "";

			prize = "";

			company = "";

			level = "";

			// The two counters reset to "0" instead of "", so they stay numeric text while logged
			// out.
			orderNo = "0";

			inviteNum = "0";

			bankNo = "";

			bankName = "";

			agencyId = "";

			agencyArea = "";

			shopName1 = "";

			conPhone = "";

			password = "";

		}
	}

	/**
	 * 银行账户名称
	 *
	 * @param bankName 要设置的 bankName
	 */
	public void setBankName(String bankName) {
		this.bankName = bankName;
		// The key must match the one loadUserInfo reads for this field (m_bankname); with any
		// other key the value would be stored where loadUserInfo never looks.
		PreferenceHandler.put("userinfo", "m_bankname", bankName);
	}

	/**
	 * 银行账户号码
	 *
	 * @param bankNo 要设置的 bankNo
	 */
	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
		// The field changes first, then storage; other UserInfo objects keep their old bankNo
		// until they call loadUserInfo.
		PreferenceHandler.put("userinfo", "m_bankno", bankNo);
	}

	/**
	 * 成功邀请人数
	 *
	 * @param inviteNum 要设置的 inviteNum
	 */
	public void setInviteNum(String inviteNum) {
		this.inviteNum = inviteNum;
		PreferenceHandler.put("userinfo", "m_invitenum", inviteNum);
	}

	/**
	 * 该用户的订单数
	 *
	 * @param orderNo 要设置的 orderNo
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
		// Counts are kept as text: setOrderNo("3") stores the string "3", and nothing here parses
		// or checks it.
		PreferenceHandler.put("userinfo", "m_orderno", orderNo);
	}

	/**
	 * 用户等级
	 *
	 * @param level 要设置的 level
	 */
	public void setLevel(String level) {
		this.level = level;
		PreferenceHandler.put("userinfo", "m_level", level);
	}

	/**
	 * 单位名称
	 *
	 * @param company 要设置的 company
	 */
	public void setCompany(String company) {
		this.company = company;
		PreferenceHandler.put("userinfo", "m_company", company);
	}

	/**
	 * 设置用户奖励
	 *
	 * @param prize 要设置的 prize
	 */
	public void setPrize(String prize) {
		this.prize = prize;
		PreferenceHandler.put("userinfo", "m_prize", prize);
	}

	/**
	 * 设置用户积分
	 *
	 * @param jifen 要设置的 积分
	 */
	public void setJifen(String jifen) {
		this.jifen = jifen;
		// The value is passed through unchanged, as in every setter; no setter validates, trims or
		// rejects null.
		PreferenceHandler.put("userinfo", "m_jifen", jifen);
	}

	/**
	 * 设置推荐人电话
	 *
	 * @param recomPhone 要设置的 recom_phone
	 */
	public void setRecomPhone(String recomPhone) {
		this.recomPhone = recomPhone;
		PreferenceHandler.put("userinfo", "m_recomphone", recomPhone);
	}

	/**
	 * 设置推荐人姓名
	 *
	 * @param recomPerson 要设置的 推荐人
	 */
	public void setRecomPerson(String recomPerson) {
		this.recomPerson = recomPerson;
		PreferenceHandler.put("userinfo", "m_recomperson", recomPerson);
	}

	/**
	 * 设置推荐码
	 *
	 * @param recomCode 要设置的 推荐码
	 */
	public void setRecomCode(String recomCode) {
		this.recomCode = recomCode;
		PreferenceHandler.put("userinfo", "m_recomcode", recomCode);
	}

	/**
	 * 设置用户角色
	 *
	 * @param user_role 要设置的 用户角色
	 */
	public void setUserRole(String user_role) {
		this.userRole = user_role;
		// The parameter name differs, but m_userrole is the key loadUserInfo reads into userRole.
		PreferenceHandler.put("userinfo", "m_userrole", user_role);
	}

	/**
	 * 设置用户性别
	 *
	 * @param gender 要设置的 性别
	 */
	public void setGender(String gender) {
		this.gender = gender;
		PreferenceHandler.put("userinfo", "m_gender", gender);
	}

	/**
	 * 设置用户身份证
	 *
	 * @param idcardno 要设置的 身份证
	 */
	public void setIdCardNo(String idcardno) {
		this.idCardNo = idcardno;
		PreferenceHandler.put("userinfo", "m_idcardno", idcardno);
	}

	/**
	 * 设置用户头像修改时间
	 *
	 * @param headImg_time 要设置的 头像修改时间
	 */
	public void setHeadImgTime(String headImg_time) {
		this.headImgTime = headImg_time;
		PreferenceHandler.put("userinfo", "m_headimgtime",
				headImg_time);
	}

	/**
	 * 设置用户头像地址
	 *
	 * @param headImg_url 要设置的 头像地址
	 */
	public void setHeadImg(String headImg_url) {
		this.headImg = headImg_url;
		// headImg and headImgTime are stored under separate keys, so changing one leaves the
		// other's stored value as it was.
		PreferenceHandler.put("userinfo", "m_headimg", headImg_url);
	}

	/**
	 * 设置用户手机
	 *
	 * @param user_phone 要设置的 用户手机
	 */
	public void setPhone(String user_phone) {
		phone = user_phone;
		PreferenceHandler.put("userinfo", "m_phone", user_phone);
	}

	/**
	 * 设置用户昵称
	 *
	 * @param user_nickname 要设置的 用户昵称
	 */
	public void setNickname(String user_nickname) {
		nickname = user_nickname;
		PreferenceHandler.put("userinfo", "m_nickname", user_nickname);
	}

	/**
	 * 设置用户帐号
	 *
	 * @param loginName 要设置的 用户帐号
	 */
	public void setUsername(String loginName) {
		username = loginName;
		PreferenceHandler.put("userinfo", "m_username", loginName);
	}

    /**
     * 设置用户session
     *
     * @param session 要设置的 session
     */
    public void setSession(String session) {
        this.session = session;
        // Storing the session does not mark the user as logged in: loadUserInfo reads these values
        // back only when login_flag in the "other" group is true, and no setter here sets it.
        PreferenceHandler.put("userinfo", "m_session", session);
    }

    /**
     * 设置用户Id
     *
     * @param userId 要设置的 用户Id
     */
    public void setUserId(String userId) {
        this.userId = userId;
        PreferenceHandler.put("userinfo", "m_userid", userId);
    }

	/**
	 * 设置用户代理ID
	 *
	 * @param agency_id 要设置的代理ID
	 */
	public void setAgencyId(String agency_id) {
		this.agencyId = agency_id;
		PreferenceHandler.put("userinfo", "m_agencyid", agency_id);
	}

	/**
	 * 代理区域
	 *
	 * @param agency_area 要设置的代理区域
	 */
	public void setAgencyArea(String agency_area) {
		this.agencyArea = agency_area;
		PreferenceHandler.put("userinfo", "m_agencyarea", agency_area);
	}

	/**
	 * 店铺名称
	 *
	 * @param shopName1 要设置的 店铺名称
	 */
	public void setShopName1(String shopName1) {
		this.shopName1 = shopName1;
		PreferenceHandler.put("userinfo", "m_shopname1", shopName1);
	}

	/**
	 * 联系电话
	 *
	 * @param conPhone 要设置的 联系电话
	 */
	public void setConPhone(String conPhone) {
		this.conPhone = conPhone;
		PreferenceHandler.put("userinfo", "m_conphone", conPhone);
	}

	/**
	 * 设置密码
	 *
	 * @param password 要设置的密码
	 */
	public void setPassword(String password) {
		// Unlike every other setter, the value stays only in this field; a reload or a new
		// instance does not get it back from storage.
		this.password = password;
		// 密码只留在内存中，不写入本地存储（null 删除旧的存储值）
		PreferenceHandler.put("userinfo", "m_password", null);
	}

}
