/*
 * Holds one game-data report about a player's role (server, role, level, guild and which event
 * happened) and builds it through three static factories, one for each GameDataAct value. Each
 * factory sets mAct plus the fields that event carries, and any field it does not set stays null.
 */
package com.duowan.supersdk.entity;

public class SdkGameDataInfo {
    public enum GameDataAct{
        CREATE_ROLE, ENTRY_SERVER, ROLE_UPDATE
    }

    public String mServerId;
    public String mServerName;//服务器名称
    public String mRoleId;
    public String mRoleName;
    public String mLevel; // 只有entry和roleUpdate有…
    /**
     * None of the three factories sets this, so it stays null unless a caller assigns it directly.
     */
    public String mGuildName;
    public GameDataAct mAct;

    /**
     * The create-role report carries no level, so mLevel is left null here.
     */
    public static SdkGameDataInfo gameDataInfo_CreateRole(String roldId, String roleName, String serverId, String serverName){
        SdkGameDataInfo gameDataInfo = new SdkGameDataInfo();
        gameDataInfo.mAct = GameDataAct.CREATE_ROLE;
        gameDataInfo.mRoleId = roldId;
        gameDataInfo.mRoleName = roleName;
        gameDataInfo.mServerId = serverId;
        gameDataInfo.mServerName = serverName;
        return gameDataInfo;
    }

    public static SdkGameDataInfo gameDataInfo_EntryServer(String roleId, String roleName, String level, String serverId, String serverName){
        SdkGameDataInfo gameDataInfo = new SdkGameDataInfo();
        gameDataInfo.mAct = GameDataAct.ENTRY_SERVER;
        gameDataInfo.mRoleId = roleId;
        gameDataInfo.mRoleName = roleName;
        gameDataInfo.mLevel = level;
        gameDataInfo.mServerId = serverId;
        gameDataInfo.mServerName = serverName;
        return gameDataInfo;
    }

    /**
     * Builds the same field set as gameDataInfo_EntryServer and differs only in mAct.
     */
    public static SdkGameDataInfo gameDataInfo_RoleUpdate(String roleID, String roleName, String level, String serverId, String serverName){
        SdkGameDataInfo gameDataInfo = new SdkGameDataInfo();
        gameDataInfo.mAct = GameDataAct.ROLE_UPDATE;
        gameDataInfo.mRoleId = roleID;
        gameDataInfo.mRoleName = roleName;
        gameDataInfo.mLevel = level;
        gameDataInfo.mServerId = serverId;
        gameDataInfo.mServerName = serverName;
        return gameDataInfo;
    }

    @Override
    public String toString() {
        // Prints only act, role id, level and server id, leaving out role name, server name and
        // guild; a null field prints as the text null.
        return "SdkGameDataInfo{" +
                "mAct=" + mAct +
                ", mRoleId='" + mRoleId + '\'' +
                ", mLevel='" + mLevel + '\'' +
                ", mServerId='" + mServerId + '\'' +
                '}';
    }
}
