package com.torleren.gomecard;

// The phone's soft-SIM service, which the app binds at start (results as in utils.UimConstants).
interface IUimService {
    int enableLocalCard(int slot, String imsi);
    int disableCard(int slot);
    int addImsi(String imsi, String ki, String opc, String iccid, String apn, int rat, String hplmn,
            in List<String> rplmn, in List<String> fplmn, int simType, int encryptionMode,
            boolean isPilot, long expirationTime);
    int updateImsiExpirationTime(String imsi, long expirationTime);
    int removeImsi(String imsi);
    int clearImsi(boolean removePilot);
    int findImsi(String imsi);
}
