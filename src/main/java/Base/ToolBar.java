/*
 * Describes a toolbar as a list of buttons, each with a type code, text, icon, enabled flag, a
 * list of menu options and tag/value parameters; each option has its own type, check state, text
 * and parameters. Entries are built by appending and then configuring: addButton or addOption
 * appends an empty element, and getLastButton or getLastOption returns it so its fields can be
 * set. Button and Option are inner classes, so each instance belongs to the object that created
 * it. Parameters are kept in two parallel lists, where the same index pairs a tag with its value.
 */
package Base;

import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * the properties of the options in a menu
 */
public class ToolBar {

	
	
	//---------------IVAR 
	protected ArrayList<Button> buttons         = new ArrayList<Button>(); 


	//---------------CTOR
	void ToolBar() {
		; 
	}

	
    /*                      
     * Button Methods 
     */
    public ArrayList<Button> getButtons() {
        // Returns the live list, so changes made through it change this toolbar.
        return buttons; 
    }

    
    public void addButton() {
        // Button is an inner class, so this new Button is bound to this ToolBar instance.
        buttons.add(new Button()); 
    }
    public Button getLastButton() {
        // Throws IndexOutOfBoundsException when no button has been added yet, so addButton must
        // come first.
        return buttons.get(buttons.size()-1);
    }
    public int getNumberOfButtons() {
    	return buttons.size(); 
    }
    public Button getButton(int i) {
        return buttons.get(i); 
    }

    public class Button {
    	
    	/**
    	 * These codes are what getType returns; setType maps the strings BSTD, BGOTO, BZOOM,
    	 * BPARAMS and BPAGE to 0 through 4.
    	 */
    	public static final int TYPE_STD = 0; 
    	public static final int TYPE_GOTO = 1; 
    	public static final int TYPE_ZOOM = 2; 
    	public static final int TYPE_PARAMS = 3; 
        public static final int TYPE_PAGE = 4; 
    	

    	//---------------IVAR 
    	protected int type                        = TYPE_STD; 
    	protected boolean enabled                 = true; 
    	protected String text                     = null; 
    	protected ImageIcon image                 = null; 

    	//button current params, prototype of assistant / support multiple goto 
    	protected ArrayList<Option> options       = new ArrayList<Option>(); 

    	protected ArrayList<String> tags          = new ArrayList<String>(); 
    	protected ArrayList<String> values        = new ArrayList<String>(); 

        //---------------CTOR
        void Button() {
            ; 
        }

            
        //--------------Getters / Setters

        public boolean getEnabled() {
            return this.enabled; 
        }
        public void setEnabled(boolean enabled) {
            this.enabled = enabled; 
        }
        
        
        public ImageIcon getImage() {
            return this.image; 
        }
        public void setImage(ImageIcon image) {
            this.image = image; 
        }
        public int getType() {
        	return type; 
        }
        public void setType(String type) {
        	// An unrecognised string leaves the current type unchanged, which starts as TYPE_STD,
        	// and a null string throws NullPointerException. For example, "BZOOM" sets type to 2.
        	if (type.equals("BSTD"))
        		this.type = TYPE_STD; 
        	else if (type.equals("BGOTO"))
        		this.type = TYPE_GOTO; 
        	else if (type.equals("BZOOM"))
        		this.type = TYPE_ZOOM; 
        	else if (type.equals("BPARAMS"))
        		this.type = TYPE_PARAMS; 
                else if (type.equals("BPAGE"))
                        this.type = TYPE_PAGE; 
        }
        
        
        public String getText() {
            return this.text; 
        }
        public void setText(String text) {
            this.text = text; 
        }

            public void addTagValue(String tag, String value) {

                // Both lists grow together, so tags.get(i) always pairs with values.get(i);
                // duplicate tags are appended, not replaced.
                tags.add(tag); 
                values.add(value); 

            }
        
        /**
         * Counts the tag/value pairs by the size of the tags list, which equals the size of values
         * while only addTagValue adds to them.
         */
        public int getNumberOfParams() {
        	return tags.size(); 
        }
        public String getTag(int i) {
        	return tags.get(i); 
        }
        public String getValue(int i) {
        	return values.get(i); 
        }

            /**
             * These are the live lists; adding to one without the other breaks the index pairing
             * that getValue(String) relies on.
             */
            public ArrayList<String> getTags() {
                return tags; 
            }
            public ArrayList<String> getValues() {
                return values; 
            }

            public String getValue(String tag) {
                // indexOf returns the first equal tag, so the earliest duplicate wins. With tags
                // [a, b, a] and values [1, 2, 3], getValue("a") returns 1. A null result can mean
                // either a missing tag or a stored null value.
                int indexTag = tags.indexOf(tag); 
                return (indexTag < 0 ? null : values.get(indexTag));
            }
            

            public void addOption() {
                options.add(new Option()); 
            }

            /**
             * Throws IndexOutOfBoundsException when the button has no options, so addOption must
             * come first.
             */
            public Option getLastOption() {
                return options.get(options.size()-1);
            }
            public ArrayList<Option> getOptions() {
                return options; 
            }
            public Option getOption(int i) {
                return options.get(i); 
            }
        

        

            //---------------IOC 
            public class Option {

                /**
                 * setType maps the strings STD, RADIO and CHECK to these codes 0, 1 and 2.
                 */
                public static final int TYPE_STD = 0; 
                public static final int TYPE_RADIO = 1; 
                public static final int TYPE_CHECK = 2; 

                

                //---------------IVAR 
                protected int type                        = TYPE_STD; 
                protected boolean enabled                 = true; 
                protected boolean checked                 = false; 

                protected ArrayList<String> tags          = new ArrayList<String>(); 
                protected ArrayList<String> values        = new ArrayList<String>(); 

                protected String text                     = null; 


                //---------------CTOR
                void Option() {
                    ; 
                }

                
                //--------------Getters / Setters
                
                public boolean getEnabled() {
                    return this.enabled; 
                }
                public void setEnabled(boolean enabled) {
                    this.enabled = enabled; 
                }
                public boolean getChecked() {
                    return this.checked; 
                }
                public void setChecked(boolean checked) {
                    this.checked = checked; 
                }
                public String getText() {
                     return this.text; 
                }
                public void setText(String text) {
                    this.text = text; 
                }
                    
                public int getType() {
                    return type; 
                }
                public void setType(String type) {
                    // An unrecognised string keeps the previous type, and a null string throws
                    // NullPointerException.
                    if (type.equals("STD"))
                        this.type = TYPE_STD; 
                    else if (type.equals("RADIO"))
                        this.type = TYPE_RADIO; 
                    else if (type.equals("CHECK"))
                        this.type = TYPE_CHECK; 
                }
                

                public void addTagValue(String tag, String value) {

                    // Keeps the same parallel-list pairing as Button.addTagValue: index i of tags
                    // matches index i of values.
                    tags.add(tag); 
                    values.add(value); 

                }
                public int getNumberOfParams() {
                    return tags.size(); 
                }
                public String getTag(int i) {
                    return tags.get(i); 
                }
                public String getValue(int i) {
                    return values.get(i); 
                }

                public ArrayList<String> getTags() {
                    return tags; 
                }
                public ArrayList<String> getValues() {
                    return values; 
                }
                public String getValue(String tag) {
                    // First match wins for duplicate tags, and null is returned both for an absent
                    // tag and for a stored null value.
                    int indexTag = tags.indexOf(tag); 
                    return (indexTag < 0 ? null : values.get(indexTag));
                }
            }
        }
        
}
