/*
 * Holds a user's profile, balances and quest list as public fields, with many getters and setters
 * that act as aliases over the same fields under other names. Accessor names often differ from the
 * field they touch, so check the field rather than the name: getCity reads fullName and getAddress
 * reads sheba, for example. The null-to-empty fallback from orEmpty applies only to getName,
 * getCity, getProvince and getAddress.
 */
package app.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * fullName, nationalCode, sheba and userName never return null. referralCode, referrerCode and token can.
 */
public class UserInfo {

    /**
     * getQuests, getItems and getCards all return this same list, and no setter replaces it.
     */
    public List<Quest> quests = new ArrayList<>();
    /**
     * Read by getTickets and getUserTotalPoint and written by setTickets and setUserTotalPoint.
     */
    public int userTotalPoint;
    /**
     * Backs getBonusPoints and getHintPrice, and is set through setBonusPoints or setHintPrice.
     */
    public int hintPrice;
    /**
     * Backs getBonus and getTotalScore, and is set through setBonus or setTotalPoints.
     */
    public int totalPoints;
    /**
     * Backs getBalance, getWallet, setBalance and setWallet, and is the number that
     * getFormattedBalance renders.
     */
    public int wallet;
    /**
     * Backs getScore, getCoins and getCoin, and is written by their three matching setters.
     */
    public int coins;
    /**
     * Backs getLevel, getDailyReward and getPrizePool, and is set through setLevel or
     * setDailyReward.
     */
    public int dailyReward;
    /**
     * Backs getRank, getUserPoints and getDiamonds, and is set through setRank or setUserPoints.
     */
    public int userPoints;
    public int id;
    /**
     * Returned as stored, possibly null, by getPhotoUrl and getInviteCode.
     */
    public String referralCode;
    /**
     * getName returns "" for a null userName, but getUserName and getInviteId return it as stored,
     * null included.
     */
    public String userName;
    public String fullName;
    public String nationalCode;
    public String sheba;
    public String referrerCode;
    public String token;
    /**
     * Backs getQuestsDone, getInviteReward and getInvitePrice, and is set through setQuestsDone or
     * setInvitePrice.
     */
    public int invitePrice;

    public UserInfo() {}

    /**
     * Leaves userTotalPoint, totalPoints, hintPrice, dailyReward, userPoints and invitePrice at 0 and quests empty; they
     * are filled through setters.
     */
    public UserInfo(int id, int wallet, int coins,String userName, String referralCode, String referrerCode, String token, String fullName, String nationalCode, String sheba) {
        this.id = id;
        this.wallet = wallet;
        this.coins = coins;
        this.userName = userName;
        this.referralCode = referralCode;
        this.referrerCode = referrerCode;
        this.token = token;
        this.fullName = fullName;
        this.nationalCode = nationalCode;
        this.sheba = sheba;
    }

    public void setBalance(int balance) {
        this.wallet = balance;
    }

    public void setName(String name) {
        this.userName = name;
    }

    public List<Quest> getQuests() {
        return quests;
    }

    public int getScore() {
        return coins;
    }

    public int getLevel() {
        return dailyReward;
    }

    public int getRank() {
        return userPoints;
    }

    public int getBonusPoints() {
        return hintPrice;
    }

    public int getId() {
        return id;
    }

    public int getQuestsDone() {
        return invitePrice;
    }

    public String getCity() {
        return orEmpty(fullName);
    }

    public String getProvince() {
        return orEmpty(nationalCode);
    }

    public String getPhotoUrl() {
        return referralCode;
    }

    public String getReferrerCode() {
        return referrerCode;
    }

    public String getAddress() {
        return orEmpty(sheba);
    }

    public int getBonus() {
        return totalPoints;
    }

    public int getTickets() {
        return userTotalPoint;
    }

    public int getBalance() {
        return this.wallet;
    }

    public final String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getName() {
        return orEmpty(userName);
    }

    public String getFormattedBalance() {
        // Groups the digits in threes using the default locale's symbols, then passes the text
        // through AppUtils.convertDigits. Where the grouping separator is a comma, a balance of
        // 1234567 becomes "1,234,567" before that conversion.
        String balance = new DecimalFormat("#,###,###").format(getBalance());
        return AppUtils.convertDigits(balance);
    }

    public void setScore(int score) {
        this.coins = score;
    }

    public void setLevel(int level) {
        this.dailyReward = level;
    }

    public void setRank(int rank) {
        this.userPoints = rank;
    }

    public void setBonusPoints(int bonusPoints) {
        this.hintPrice = bonusPoints;
    }

    public void setQuestsDone(int questsDone) {
        this.invitePrice = questsDone;
    }

    public void setBonus(int bonus) {
        this.totalPoints = bonus;
    }

    public void setTickets(int tickets) {
        this.userTotalPoint = tickets;
    }

    public String getToken() { return token; }
    public int getUserId() { return id; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public int getCoins() { return coins; }
    public void setCoins(int coins) { this.coins = coins; }
    public int getCoin() { return coins; }
    public void setCoin(int coin) { this.coins = coin; }
    public int getWallet() { return wallet; }
    public void setWallet(int wallet) { this.wallet = wallet; }
    public String getWalletLabel() { return getFormattedBalance(); }
    public String getInviteCode() { return referralCode; }
    public String getInviteId() { return userName; }
    public String getNationalCode() { return nationalCode; }
    public String getSheba() { return sheba; }
    public int getUserPoints() { return userPoints; }
    public void setUserPoints(int userPoints) { this.userPoints = userPoints; }
    public int getDiamonds() { return userPoints; }
    public int getUserTotalPoint() { return userTotalPoint; }
    public void setUserTotalPoint(int userTotalPoint) { this.userTotalPoint = userTotalPoint; }
    public int getTotalScore() { return totalPoints; }
    public void setTotalPoints(int totalPoints) { this.totalPoints = totalPoints; }
    public int getDailyReward() { return dailyReward; }
    public void setDailyReward(int dailyReward) { this.dailyReward = dailyReward; }
    public int getPrizePool() { return dailyReward; }
    public int getInviteReward() { return invitePrice; }
    public int getInvitePrice() { return invitePrice; }
    public void setInvitePrice(int invitePrice) { this.invitePrice = invitePrice; }
    public int getHintPrice() { return hintPrice; }
    public void setHintPrice(int hintPrice) { this.hintPrice = hintPrice; }
    public List<Quest> getItems() { return quests; }
    public List<Quest> getCards() { return quests; }
}
