/*
 * Keeps four lists of CItemInfo entries (companies, measuring points, zones, pincers), filled by
 * the add methods and read back as copies; getDefault builds a default Campaign name from the
 * first entry of each list.
 */
package SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns;

import java.util.Vector;

/**
 **********************************************************************************************
 * Contiene los datos necesarios para permitir la creacion de instancias de la clase Campaign.
 **********************************************************************************************
 */
public class CampaignsConfig
{
    private Vector<CItemInfo> companies;
    private Vector<CItemInfo> points;
    private Vector<CItemInfo> zones;
    private Vector<CItemInfo> pincers;


    public CampaignsConfig() {
        companies = new Vector<CItemInfo>();
        points    = new Vector<CItemInfo>();
        zones     = new Vector<CItemInfo>();
        pincers   = new Vector<CItemInfo>();
    }


    /**
     * Each item is rebuilt from its id and text into a new Vector, so changing the returned list
     * or its items leaves this configuration untouched.
     */
    public Vector<CItemInfo> getCompanies() {
        Vector<CItemInfo> out = new Vector<CItemInfo>();
        for(CItemInfo temp_1 : companies)
            out.add( new CItemInfo(temp_1.getId(),temp_1.getText()) );
        return out;
    }

    public Vector<CItemInfo> getPoints() {
        Vector<CItemInfo> out = new Vector<CItemInfo>();
        for(CItemInfo temp_1 : points)
            out.add( new CItemInfo(temp_1.getId(),temp_1.getText()) );
        return out;
    }

    public Vector<CItemInfo> getZones() {
        Vector<CItemInfo> out = new Vector<CItemInfo>();
        for(CItemInfo temp_1 : zones)
            out.add( new CItemInfo(temp_1.getId(),temp_1.getText()) );
        return out;
    }

    public Vector<CItemInfo> getPincers() {
        Vector<CItemInfo> out = new Vector<CItemInfo>();
        for(CItemInfo temp_1 : pincers)
            out.add( new CItemInfo(temp_1.getId(),temp_1.getText()) );
        return out;
    }


    /**
     * Duplicates are not rejected, and getDefault reads only the first item added to each list.
     */
    public void addCompany(CItemInfo item) {
        companies.add(item);
    }

    public void addPoint(CItemInfo item) {
        points.add(item);
    }

    public void addZone(CItemInfo item) {
        zones.add(item);
    }

    public void addPin(CItemInfo item) {
        pincers.add(item);
    }

    /**
     * Returns null if any list is empty. The name is company id, point id, the fillers "111",
     * "22222", "333", "44444444" and "5555", then zone id and pincer id. With one-character
     * company, point and zone ids and a three-character pincer id this totals 29 characters, the
     * only length Campaign.isValid accepts, so each part falls on the span its Campaign getter
     * reads.
     */
    public Campaign getDefault(int num) {
        // TODO: Hardcoded
        if(companies.isEmpty() || zones.isEmpty() || pincers.isEmpty() || points.isEmpty())
            return null;

        String global_id;
            global_id  = companies.firstElement().getId();
            global_id += points.firstElement().getId();
            global_id += "111";
            global_id += "22222";
            global_id += "333";
            global_id += "44444444";
            global_id += "5555";
            global_id += zones.firstElement().getId() ;
            global_id += pincers.firstElement().getId();

        return new Campaign(num,global_id);
    }


}
