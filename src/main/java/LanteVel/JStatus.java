package LanteVel;

import Base.Language;
import Base.XCLayout;

import Controls.StateControl;
import Controls.StatusControl;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * JStatus user Interface Control. this Object is the User Interface component to display a StatusControl
 */
public class JStatus extends JPanel {

	private int state = -1;
	private JLabel messageLabel = new JLabel();
	private JLabel deviceNameLabel = new JLabel();
	private JLabel dateTimeLabel = new JLabel();
	protected StatusControl statusControl = null;
	
	/**
	 * Constructor
	 */
	public JStatus() {
		
		messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		deviceNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		dateTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		// Three columns for message, device name and date time. The sizes sum to 100 and follow
		// the same order as the labels added below.
		XCLayout layout = new XCLayout();
		layout.addSize(33.0);
		layout.addSize(34.0);
		layout.addSize(33.0);
		
		setLayout(layout);
		add(messageLabel);
		add(deviceNameLabel);
		add(dateTimeLabel);
		
		int initial = state;
		state = initial + 1;
		setState(initial);
	}
	
	public void setDeviceName(String name) {
		this.deviceNameLabel.setText(name);
	}
	
	/**
	 * Set the font for this object
	 * @param font font to apply
	 */
	public void setFont(Font font) {
		
		//this method can be called before the form initialization
		if ((messageLabel == null) || (deviceNameLabel == null) || (dateTimeLabel == null))
			return;
		
		this.messageLabel.setFont(font);
		this.deviceNameLabel.setFont(font);
		this.dateTimeLabel.setFont(font);
	}
	
	/**
	 * the control associated to this object
	 * @param control the control associated to this object
	 */
	public void setControl(StatusControl control) {
		this.statusControl = control; 
	}
	
	/**
	 * Set the date time to display
	 * @param dateTime date time values
	 */
	public void setDateTime(String dateTime) {
		// A null value shows a visible placeholder instead of blanking the label.
		if (dateTime == null) {
			dateTimeLabel.setText("(null datetime)");
		} else {
			dateTimeLabel.setText(dateTime);
		}
	}
	
	/**
	 * Set the status for the display
	 * @param state the value of the state
	 */
	public void setState(int state) {
		
		//compare if the state is the same
		if (this.state == state)
			return;
		
		// State -1 is the error look: red background, white text and a localized message. Any
		// other state reads statusControl, so setControl must be called first.
		this.state = state;
		if (this.state == -1) {
			this.setBackground(Color.RED);
			dateTimeLabel.setForeground(Color.WHITE);
			deviceNameLabel.setForeground(Color.WHITE);
			messageLabel.setForeground(Color.WHITE);
			messageLabel.setText(Language.get("IDS_10030"));
		} else {
			Color backColor = null;
			Color color = Color.BLACK;
			Font f = (statusControl.getFont() != null) ? statusControl.getFont().getSwingFontNormalized() : null;
			// Cleared first so a state with no matching StateControl shows no stale text. Such a
			// state also keeps a null background and black text.
			messageLabel.setText(""); 
			for (StateControl stateInfo: statusControl.getStates()) {
				if (stateInfo.getValue() == this.state) {
					backColor = stateInfo.getBackColor();
					color = stateInfo.getColor();
					if (stateInfo.getFont() != null)
						f = stateInfo.getFont().getSwingFontNormalized();
					messageLabel.setText(stateInfo.getText());
					// The first StateControl with this value wins.
					break;
				}
			}
			this.setBackground(backColor);
			dateTimeLabel.setForeground(color);
			deviceNameLabel.setForeground(color);
			messageLabel.setForeground(color);
			
			messageLabel.setFont(f); 
			deviceNameLabel.setFont(f);
			dateTimeLabel.setFont(f);
			
		}
	}
	
}
