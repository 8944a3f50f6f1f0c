package SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns;

/**
 **********************************************************************************************
 * Contiene la informacion asociada a una campaña. Esta informacion es utilizada por el driver
 * para permitir a los usuarios poder seleccionar las campañas a analizar o a descargar.
 **********************************************************************************************
 */
public class Campaign
{
    private int num;
    private String name;

    /** Constructor por defecto */
    public Campaign() {
        // The default campaign has number 0 and no name, so isValid is false and every field
        // getter below returns null.
        this(0,null);
    }

    /**
     * Constructor extendido
     * @param num : N° de la campaña a crear
     * @param name : "Nombre" de la campaña a crear
     */
    public Campaign(int num, String name) {
        this.num  = num;
        this.name = name;
    }

    public Campaign clone() {
        Campaign out = new Campaign();
        out.setNum(this.getNum());
        out.setName(this.getName() );
        return out;
    }


    public boolean equals(Object obj) {
        if((obj == null) || !(obj instanceof Campaign)) return false;

        // A campaign with a null name is never equal to any other campaign, not even to itself.
        return this.getName() != null &&
                this.getName().equals( ((Campaign) obj).getName() ) &&
                this.getNum() == ((Campaign)obj).getNum();
    }

    /** @return N° de campaña asignado */
    public int getNum() { return this.num; }
    /**
     * Modifica el N° de campaña
     * @param num : Nuevo N° de campaña
     */
    public void setNum(int num) { this.num = num; }

    /** @return "Nombre" de la campaña */
    public String getName() { return this.name; }
    /**
     * Modifica el nombre de la campaña
     * @param name : Nuevo "Nombre" de la campaña
     */
    public void setName(String name) { this.name = name; }


    /**
     * Indica si la campaña contiene un nombre valido
     * @return <i>TRUE</i> si es valido. <i>FALSE</i> en caso contrario
     */
    public boolean isValid() {
        // The name is a fixed-width code split by the getters below. Its widths add up as
        // 1+1+3+5+3+8+4+1+3 = 29 characters.
        return (name != null) && (name.length() == 29);
    }

    /**
     * Each getter returns null unless the name has exactly 29 characters, so the substring bounds
     * always fall inside the name.
     */
    public String getCompany()           { return !isValid() ? null : name.substring(0,1); }
    public String getMesurePointType()   { return !isValid() ? null : name.substring(1,2); }
    public String getPeriod()            { return !isValid() ? null : name.substring(2,5); }
    public String getPointId()           { return !isValid() ? null : name.substring(5,10); }
    public String getSucursal()          { return !isValid() ? null : name.substring(10,13); }
    public String getCountNumber()       { return !isValid() ? null : name.substring(13,21); }
    public String getSENumber()          { return !isValid() ? null : name.substring(21,25); }
    public String getZone()              { return !isValid() ? null : name.substring(25,26); }
    public String getPinType()           { return !isValid() ? null : name.substring(26,29); }

    public String getXMLContent() {
        String out = "";
            out+= "<campaign>";
                out+= "<num>"  + num    + "</num>" ;
                // Three spaces follow the name inside the tag. A null name is written as the text
                // null.
                out+= "<name>" + name+"   " + "</name>" ;
            out+= "</campaign>";

        return out;
    }


}
