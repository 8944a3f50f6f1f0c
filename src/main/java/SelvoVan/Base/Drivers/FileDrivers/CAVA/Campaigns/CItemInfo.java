package SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns;

/**
 * One entry of a campaign code list (company, point type, zone or pincer): the id written into
 * the campaign code and the text shown to the user.
 */
public class CItemInfo
{
    private String id;
    private String text;

    public CItemInfo(String id, String text) {
        this.id   = id;
        this.text = text;
    }

    public String getId() { return id; }

    public String getText() { return text; }

    /**
     * Combo boxes show the text.
     */
    public String toString() { return text; }
}
