package com.welsarex.miu.model;

/**
 * 邀请记录实体类，表示一个用户的邀请记录信息
 * 
 * 该类用于存储用户邀请其他用户的相关信息，包括被邀请人的基本信息、
 * 邀请时间以及奖励发放状态等数据，并通过Getter方法提供对私有字段的访问。
 */
public class InviteRecord {
    /** 昵称字段，存储被邀请人的昵称信息 */
    private String nickname;
    /** 邀请时间字段，存储邀请的时间信息 */
    private String invitedAt;
    /** 手机号码字段，存储被邀请人的手机号码信息 */
    private String phone;
    /** 奖励发放状态字段，标识是否已为该邀请发放奖励 */
    private boolean rewardGranted;

    /**
     * InviteRecord类的构造函数，初始化邀请记录的基本信息
     * 
     * @param nickname 被邀请人的昵称信息
     * @param phone 被邀请人的手机号码信息
     * @param invitedAt 邀请发生的时间
     * @param rewardGranted 标识是否已为该邀请发放奖励
     */
    public InviteRecord(String nickname, String phone, String invitedAt, boolean rewardGranted) {
        // There are no setters, so a record never changes after it is built. All four values are
        // kept exactly as passed, with no null check.
        this.nickname = nickname;
        this.phone = phone;
        this.invitedAt = invitedAt;
        this.rewardGranted = rewardGranted;
    }

    /**
     * 获取邀请时间
     * 
     * @return 返回邀请发生的时间，以String类型形式表示
     */
    public String getInvitedAt() {
        // The time is kept as the string given. This class never parses it or checks its format.
        return invitedAt;
    }

    /**
     * 获取昵称信息
     * 
     * @return 返回被邀请人的昵称，以String类型形式表示
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 获取手机号码
     * 
     * @return 返回被邀请人的手机号码，以String类型形式表示
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 检查奖励是否已发放
     * 
     * @return 如果奖励已发放则返回true，否则返回false
     */
    public boolean isRewardGranted() {
        return rewardGranted;
    }
}
