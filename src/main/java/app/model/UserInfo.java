package app.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * city, province, address and name never return null. photoUrl, title and country can.
 */
public class UserInfo {

    public List<Quest> quests = new ArrayList<>();
    public int tickets;
    public int bonusPoints;
    public int bonus;
    public int balance;
    public int score;
    public int level;
    public int rank;
    public int id;
    public String photoUrl;
    public String name;
    public String city;
    public String province;
    public String address;
    public String title;
    public String country;
    public int questsDone;

    public UserInfo() {}

    /**
     * Leaves tickets, bonus, bonusPoints, level, rank and questsDone at 0 and quests empty; they
     * are filled through setters.
     */
    public UserInfo(int id, int balance, int score,String name, String photoUrl, String title, String country, String city, String province, String address) {
        this.id = id;
        this.balance = balance;
        this.score = score;
        this.name = name;
        this.photoUrl = photoUrl;
        this.title = title;
        this.country = country;
        this.city = city;
        this.province = province;
        this.address = address;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Quest> getQuests() {
        return quests;
    }

    public int getScore() {
        return score;
    }

    public int getLevel() {
        return level;
    }

    public int getRank() {
        return rank;
    }

    public int getBonusPoints() {
        return bonusPoints;
    }

    public int getId() {
        return id;
    }

    public int getQuestsDone() {
        return questsDone;
    }

    public String getCity() {
        return orEmpty(city);
    }

    public String getProvince() {
        return orEmpty(province);
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return orEmpty(address);
    }

    public String getCountry() {
        return country;
    }

    public int getBonus() {
        return bonus;
    }

    public int getTickets() {
        return tickets;
    }

    public int getBalance() {
        return this.balance;
    }

    /**
     * Only null is mapped; empty or blank strings pass through unchanged.
     */
    public final String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getName() {
        return orEmpty(name);
    }

    /**
     * Groups by three in the default locale before AppUtils.convertDigits, e.g. 12345678 becomes
     * "12,345,678" and -1500 becomes "-1,500".
     */
    public String getFormattedBalance() {
        String balance = new DecimalFormat("#,###,###").format(getBalance());
        return AppUtils.convertDigits(balance);
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setBonusPoints(int bonusPoints) {
        this.bonusPoints = bonusPoints;
    }

    public void setQuestsDone(int questsDone) {
        this.questsDone = questsDone;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setTickets(int tickets) {
        this.tickets = tickets;
    }

    public String getToken() { return country; }
    public int getUserId() { return id; }
    public String getUserName() { return name; }
    public void setUserName(String userName) { this.name = userName; }
    public int getCoins() { return score; }
    public void setCoins(int coins) { this.score = coins; }
    public int getCoin() { return score; }
    public void setCoin(int coin) { this.score = coin; }
    public int getWallet() { return balance; }
    public void setWallet(int wallet) { this.balance = wallet; }
    public String getWalletLabel() { return getFormattedBalance(); }
    public String getInviteCode() { return photoUrl; }
    public String getInviteId() { return name; }
    public String getNationalCode() { return province; }
    public String getSheba() { return address; }
    public int getUserPoints() { return rank; }
    public void setUserPoints(int userPoints) { this.rank = userPoints; }
    public int getDiamonds() { return rank; }
    public int getUserTotalPoint() { return tickets; }
    public void setUserTotalPoint(int userTotalPoint) { this.tickets = userTotalPoint; }
    public int getTotalScore() { return bonus; }
    public void setTotalPoints(int totalPoints) { this.bonus = totalPoints; }
    public int getDailyReward() { return level; }
    public void setDailyReward(int dailyReward) { this.level = dailyReward; }
    public int getPrizePool() { return level; }
    public int getInviteReward() { return questsDone; }
    public int getInvitePrice() { return questsDone; }
    public void setInvitePrice(int invitePrice) { this.questsDone = invitePrice; }
    public int getHintPrice() { return bonusPoints; }
    public void setHintPrice(int hintPrice) { this.bonusPoints = hintPrice; }
    public List<Quest> getItems() { return quests; }
    public List<Quest> getCards() { return quests; }
}
