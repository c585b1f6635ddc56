/*
 * One coin package from the shop, held in plain public fields. getCoins and getReward return the
 * same reward value, and getLabel builds the display text from reward and price.
 */
package app.model;

/**
 * A shop item: a package of reward coins bought for price toman.
 */
public class Category {

    public int id;
    public int price;
    public int reward;
    public String imageUrl;

    public Category(int id, int price, int reward, String imageUrl) {
        this.id = id;
        this.price = price;
        this.reward = reward;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public int getReward() {
        return reward;
    }

    public int getCoins() {
        return reward;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The package's line in the purchase dialog, e.g. "بسته 100 سکه - 5000 تومان" with Persian
     * digits.
     */
    public String getLabel() {
        // The whole line is built first and converted in one pass, so every ASCII digit in it, the
        // price included, becomes Persian.
        return AppUtils.formatNumber("بسته " + reward + " سکه - " + price + " تومان");
    }
}
