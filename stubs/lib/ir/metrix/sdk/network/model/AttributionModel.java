// Stand-in for the Metrix SDK's attribution record (not served by any registry here): the campaign
// fields of a link, as the local Metrix stand-in reads them from its utm_* parameters.
package ir.metrix.sdk.network.model;

public class AttributionModel {
    private final String acquisitionAd;
    private final String acquisitionAdSet;
    private final String acquisitionCampaign;
    private final String acquisitionSource;
    private final String attributionStatus;

    public AttributionModel(String acquisitionAd, String acquisitionAdSet, String acquisitionCampaign,
                            String acquisitionSource, String attributionStatus) {
        this.acquisitionAd = acquisitionAd;
        this.acquisitionAdSet = acquisitionAdSet;
        this.acquisitionCampaign = acquisitionCampaign;
        this.acquisitionSource = acquisitionSource;
        this.attributionStatus = attributionStatus;
    }

    public String getAcquisitionAd() {
        return acquisitionAd;
    }

    public String getAcquisitionAdSet() {
        return acquisitionAdSet;
    }

    public String getAcquisitionCampaign() {
        return acquisitionCampaign;
    }

    public String getAcquisitionSource() {
        return acquisitionSource;
    }

    public String getAttributionStatus() {
        return attributionStatus;
    }
}
