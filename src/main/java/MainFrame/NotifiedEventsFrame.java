package MainFrame;

import Base.Circontrol;
import Base.Event;
import Base.Language;
import Base.XCLayout;

import Requests.AckEventsThread;
import Requests.EventsStatusThread;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The frame to show all existing events
 * <p>
 * It has all data relative to events, description and messages. It update them and create new requests
 * (AckEventsThread) when is needed.
 */
@SuppressWarnings("serial")
public class NotifiedEventsFrame extends JFrame implements Runnable, ActionListener, ListSelectionListener {
	// Components
	private JButton ackEventsButton = null;
	private JScrollPane notifiedEventsJSP = null;
	private JTable notifiedEventsList = new JTable();
	private JTextArea description = new JTextArea();
	private JTextArea annotation = new JTextArea();
	private JTextArea deaAckAnnotation = new JTextArea();
	// Information needed.
	private EventsStatusThread eventsStatusThread = null;
	private Thread notifiedEventsThread = null;
	private ArrayList<Event> notifiedEvents = null;
	private boolean serverFound = false;
	private AckEventsThread ackEventsThread = null;
	private ArrayList<String> urls = new ArrayList<String>();
	private int lastNumberOfEvents = 0;
	private int newNumberOfEvents = 0;
	private JLabel labelDescription = null;
	private JLabel labelAnnotation = null;
	private JLabel labelDeaAckAnnotation = null;
	private boolean enableButton = false;

	/**
	 * Constructor of the NotifiedEventsFrame.
	 * <p>
	 * Creates the frame.
	 */
	public NotifiedEventsFrame() {
		super();
		setIconImage(Circontrol.getApplicationImage());
		setTitle(Language.get("IDS_10120"));
		// Closing through the title bar does nothing, and Escape only hides the frame. The polling
		// loop shows it again on its next pass whenever the table has rows.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		// Create the button.
		ImageIcon icon = new ImageIcon(getClass().getResource("/resources/ackEvents.png"));
		ackEventsButton = new JButton(Language.get("IDS_10121"), icon);
		ackEventsButton.setActionCommand("ACKEVENTS");
		ackEventsButton.addActionListener(this);
		ackEventsButton.setEnabled(false);
		
		// Create the labels.
		labelDescription = new JLabel(Language.get("IDS_10118"));
		labelAnnotation = new JLabel(Language.get("IDS_10119"));
		labelDeaAckAnnotation = new JLabel(Language.get("IDS_10287"));
		
		description.setEditable(false);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		JScrollPane descriptionPane = new JScrollPane(description);
		
		annotation.setEditable(false);
		annotation.setLineWrap(true);
		annotation.setWrapStyleWord(true);
		JScrollPane annotationPane = new JScrollPane(annotation);
		
		deaAckAnnotation.setEditable(false);
		deaAckAnnotation.setLineWrap(true);
		deaAckAnnotation.setWrapStyleWord(true);
		JScrollPane deaAckAnnotationPane = new JScrollPane(deaAckAnnotation);

		// Set the default button and the escape key
		getRootPane().setDefaultButton(ackEventsButton);
		KeyStroke ks = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				setVisible(false);
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escAction);
		
		XCLayout frameLayout = new XCLayout(false);
		getContentPane().setLayout(frameLayout);
		// The 17 sizes below line up one-to-one, in order, with the 17 components added to the
		// content pane, from firstSpace to ninesSpace. Adding or removing a component needs a
		// matching size at the same position.
		frameLayout.addSize(-3.0);
		frameLayout.addSize(49.0);
		frameLayout.addSize(-3.0);
		// Converts the label's pixel height to millimetres (25.4 mm per inch divided by the
		// screen's dots per inch), truncates it and negates it. For example, 20 px at 96 dpi gives
		// 25.4*20/96 = 5.29, which is passed as -5.
		frameLayout.addSize(-(int) (25.4 * labelDescription.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		frameLayout.addSize(-1.0);
		frameLayout.addSize(17.0);
		frameLayout.addSize(-3.0);
		frameLayout.addSize(-(int) (25.4 * labelAnnotation.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		frameLayout.addSize(-1.0);
		frameLayout.addSize(17.0);
		frameLayout.addSize(-3.0);
		frameLayout.addSize(-(int) (25.4 * labelDeaAckAnnotation.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		frameLayout.addSize(-1.0);
		frameLayout.addSize(17.0);
		frameLayout.addSize(-3.0);
		frameLayout.addSize(-(int) (25.4 * ackEventsButton.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		frameLayout.addSize(-3.0);
		
		JPanel firstSpace = new JPanel();
		getContentPane().add(firstSpace);

		// Construct notifiedEvents panel
		notifiedEventsJSP = new JScrollPane(notifiedEventsList);
		JPanel tablePanel = new JPanel();
		XCLayout tablePanelLayout = new XCLayout(true);
		tablePanelLayout.addSize(-3.0);
		tablePanelLayout.addSize(100.0);
		tablePanelLayout.addSize(-3.0);
		tablePanel.setLayout(tablePanelLayout);
		JPanel spaceTableLeft = new JPanel();
		tablePanel.add(spaceTableLeft);
		tablePanel.add(notifiedEventsJSP);
		JPanel spaceTableRight = new JPanel();
		tablePanel.add(spaceTableRight);
		getContentPane().add(tablePanel);
		
		JPanel secondSpace = new JPanel();
		getContentPane().add(secondSpace);
		
		// Construct event description label
		JPanel descriptionLabelPanel= new JPanel();
		XCLayout descriptionLabelPanelLayout = new XCLayout(true);
		descriptionLabelPanelLayout.addSize(-3.0);
		descriptionLabelPanelLayout.addSize(100.0);
		descriptionLabelPanelLayout.addSize(-3.0);
		descriptionLabelPanel.setLayout(descriptionLabelPanelLayout);
		JPanel descriptionLabelSpaceLeft = new JPanel();
		descriptionLabelPanel.add(descriptionLabelSpaceLeft);
		descriptionLabelPanel.add(labelDescription);
		JPanel descriptionLabelSpaceRight= new JPanel();
		descriptionLabelPanel.add(descriptionLabelSpaceRight);
		getContentPane().add(descriptionLabelPanel);
		JPanel thirdSpace = new JPanel();
		getContentPane().add(thirdSpace);
		
		// Construct event description panel
		JPanel descPanel = new JPanel();
		XCLayout descPanelLayout = new XCLayout(true);
		descPanelLayout.addSize(-3.0);
		descPanelLayout.addSize(100.0);
		descPanelLayout.addSize(-3.0);
		descPanel.setLayout(descPanelLayout);
		JPanel spaceDescLeft = new JPanel();
		descPanel.add(spaceDescLeft);
		descPanel.add(descriptionPane);
		JPanel spaceDescRight = new JPanel();
		descPanel.add(spaceDescRight);
		getContentPane().add(descPanel);
		
		JPanel fourthSpace = new JPanel();
		getContentPane().add(fourthSpace);
		
		// Construct event annotation title
		JPanel annotationLabelPanel= new JPanel();
		XCLayout addnotationLabelPanelLayout = new XCLayout(true);
		addnotationLabelPanelLayout.addSize(-3.0);
		addnotationLabelPanelLayout.addSize(100.0);
		addnotationLabelPanelLayout.addSize(-3.0);
		annotationLabelPanel.setLayout(addnotationLabelPanelLayout);
		JPanel annotationLabelSpaceLeft = new JPanel();
		annotationLabelPanel.add(annotationLabelSpaceLeft);
		annotationLabelPanel.add(labelAnnotation);
		JPanel annotationLabelSpaceRight= new JPanel();
		annotationLabelPanel.add(annotationLabelSpaceRight);
		getContentPane().add(annotationLabelPanel);
		
		JPanel fifthSpace = new JPanel();
		getContentPane().add(fifthSpace);
		
		// Construct event annotation panel
		JPanel annotationPanel = new JPanel();
		XCLayout annotationPanelLayout = new XCLayout(true);
		annotationPanelLayout.addSize(-3.0);
		annotationPanelLayout.addSize(100.0);
		annotationPanelLayout.addSize(-3.0);
		annotationPanel.setLayout(annotationPanelLayout);
		JPanel spaceAnnotationLeft = new JPanel();
		annotationPanel.add(spaceAnnotationLeft);
		annotationPanel.add(annotationPane);
		JPanel spaceAnnotationRight = new JPanel();
		annotationPanel.add(spaceAnnotationRight);
		getContentPane().add(annotationPanel);
		
		JPanel sixtSpace = new JPanel();
		getContentPane().add(sixtSpace);
		
		// Construct deactivationOrAcknowledgeAnnotation title
		JPanel deaAckLabelPanel= new JPanel();
		XCLayout deaAckLabelPanelLayout = new XCLayout(true);
		deaAckLabelPanelLayout.addSize(-3.0);
		deaAckLabelPanelLayout.addSize(100.0);
		deaAckLabelPanelLayout.addSize(-3.0);
		deaAckLabelPanel.setLayout(deaAckLabelPanelLayout);
		JPanel deaAckLabelSpaceLeft = new JPanel();
		deaAckLabelPanel.add(deaAckLabelSpaceLeft);
		deaAckLabelPanel.add(labelDeaAckAnnotation);
		JPanel deaAckLabelSpaceRight= new JPanel();
		deaAckLabelPanel.add(deaAckLabelSpaceRight);
		getContentPane().add(deaAckLabelPanel);
		JPanel seventSpace = new JPanel();
		getContentPane().add(seventSpace);

		// Construct deactivationOrAcknowledgeAnnotation panel
		JPanel deaAckPanel = new JPanel();
		XCLayout deaAckPanelLayout = new XCLayout(true);
		deaAckPanelLayout.addSize(-3.0);
		deaAckPanelLayout.addSize(100.0);
		deaAckPanelLayout.addSize(-3.0);
		deaAckPanel.setLayout(deaAckPanelLayout);
		JPanel spaceDeaAckLeft = new JPanel();
		deaAckPanel.add(spaceDeaAckLeft);
		deaAckPanel.add(deaAckAnnotationPane);
		JPanel spaceDeaAckRight = new JPanel();
		deaAckPanel.add(spaceDeaAckRight);
		getContentPane().add(deaAckPanel);
		
		JPanel eighthSpace = new JPanel();
		getContentPane().add(eighthSpace);
		
		// Construct button.
		XCLayout buttonLayout = new XCLayout(true);
		buttonLayout.addSize(-3.0);
		buttonLayout.addSize(100.0);
		buttonLayout.addSize(-3.0);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(buttonLayout);

		JPanel spaceBtnLeft = new JPanel();
		buttonPanel.add(spaceBtnLeft);

		buttonPanel.add(ackEventsButton);

		JPanel spaceBtnRight = new JPanel();
		buttonPanel.add(spaceBtnRight);
		
		getContentPane().add(buttonPanel);
		JPanel ninesSpace = new JPanel();
		getContentPane().add(ninesSpace);
		
		// Initialize table.
		initializeTable();
		notifiedEventsList.getSelectionModel().addListSelectionListener(this);
		
		// Try to put the frame always on top
		try{
			this.setAlwaysOnTop(true);
		}
		catch(SecurityException e){
			System.out.println("No se puede crear la ventana de eventos notificados 'always on top'");
		}

		// Create thread.
		notifiedEventsThread = new Thread(this, "NotifiedEventsFrame");
		// The loop starts before setEvents and setServerFound are called. Until then
		// updateTableData returns false and updateVisibility keeps the frame hidden.
		notifiedEventsThread.start();
	}

	/**
	 * Change the languages of the frame's controls.
	 * @return Always true.
	 */
	public boolean reloadStrings() {
		setTitle(Language.get("IDS_10120"));
		ackEventsButton.setText(Language.get("IDS_10121"));
		labelDescription.setText(Language.get("IDS_10118"));
		labelAnnotation.setText(Language.get("IDS_10119"));
		labelDeaAckAnnotation.setText(Language.get("IDS_10287"));
		// Column indices 0 to 3 must keep the order used in initializeTable.
		notifiedEventsList.getColumnModel().getColumn(0).setHeaderValue(Language.get("IDS_10122"));
		notifiedEventsList.getColumnModel().getColumn(1).setHeaderValue(Language.get("IDS_10123"));
		notifiedEventsList.getColumnModel().getColumn(2).setHeaderValue(Language.get("IDS_10124"));
		notifiedEventsList.getColumnModel().getColumn(3).setHeaderValue(Language.get("IDS_10117"));
		repaint();
		doLayout();
		return true;
	}

	/**
	 * Update all data using the information stored in the eventsStatusThread object.
	 * @return TRUE if the table data changed
	 */
	private synchronized boolean updateTableData() {
		final MyTableModel model = (MyTableModel) notifiedEventsList.getModel();
		// If there object doesn't created, return.
		if (model == null || eventsStatusThread == null) {
			return false;
		}
		// Get the current notified events
		notifiedEvents = eventsStatusThread.getNotifiedEvents();
		if (notifiedEvents == null && model.getRowCount() == 0) {
			// Data don't changed
			return false;
		}
		// Verify that any data changed
		if (notifiedEvents != null && notifiedEvents.size() == model.getRowCount()) {
			boolean equal = true;
			// Table rows are stored newest-first, the reverse of notifiedEvents, so this index
			// starts at the last row and moves up while the events are walked forward. Row r
			// always holds event notifiedEvents.size() - r - 1.
			int indexEvent = model.getDataVector().size() - 1;
			for (Event event: notifiedEvents) {
				String name = event.getName();
				// An idn containing dots gets the part before its last dot appended in brackets.
				// For example, name "Alarm" with idn "1.2.3" is shown as "Alarm (1.2)". This must
				// match the text built in the rebuild loop, or every poll will see a change and
				// rebuild the table.
				int numRouteDots = event.getIdn() == null ? 0 : event.getIdn().replaceAll("[^.]", "").length();
				if (numRouteDots > 0) {
					name += " (" + event.getIdn().substring(0, event.getIdn().lastIndexOf("."));
					name += ")";
				}
				if (!event.getDateTime().equals(((Vector<?>) model.getDataVector().elementAt(indexEvent)).elementAt(0))
						|| !event.getAckDateTime().equals(((Vector<?>) model.getDataVector().elementAt(indexEvent)).elementAt(1))
						|| !event.getDisableDateTime().equals(((Vector<?>) model.getDataVector().elementAt(indexEvent)).elementAt(2))
						|| !name.equals(((Vector<?>) model.getDataVector().elementAt(indexEvent)).elementAt(3))) {
					equal = false;
					break;
				}
				indexEvent--;
			}
			if (equal) {
				// Data don't changed
				return false;
			}
		}
		
		// Any difference rebuilds the whole table, so the current selection is lost.
		model.setRowCount(0);
		newNumberOfEvents = 0;
		// A null list after rows existed clears the table and reports a change.
		if (notifiedEvents == null) {
			return true;
		}

		// Adds to the table the new data.
		for (int i = notifiedEvents.size() - 1; i >= 0; i--) {
			Event event = notifiedEvents.get(i);
			String name = event.getName();

			Vector<String> newRow = new Vector<String>();
			newRow.add(event.getDateTime());
			newRow.add(event.getAckDateTime());
			newRow.add(event.getDisableDateTime());
			int numRouteDots = event.getIdn() == null ? 0 : event.getIdn().replaceAll("[^.]", "").length();
			if (numRouteDots > 0) {
				name += " (" + event.getIdn().substring(0, event.getIdn().lastIndexOf("."));
				name += ")";
			}
			newRow.add(name);

			model.addRow(newRow);
		}
		newNumberOfEvents = notifiedEventsList.getRowCount();
		// All columns share a single renderer instance, so this sets the same field once for each
		// column.
		for (int col = 0; col < notifiedEventsList.getColumnModel().getColumnCount(); col++) {
			((MyTableCellRenderer) notifiedEventsList.getColumnModel().getColumn(col).getCellRenderer()).notifiedEvents = notifiedEvents;
		}
		return true;
	}

	/**
	 * Create the table model and configure it.
	 */
	private void initializeTable() {
		notifiedEventsList.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ev) {
				if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
					// Sends Enter to the root pane so the default ack button fires, instead of the
					// table moving its selection.
					getRootPane().dispatchEvent(ev);
					ev.consume();
				}
			}
		});
		// The model is never editable, so no cell editor should remain active.
		notifiedEventsList.removeEditor();
		notifiedEventsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		final MyTableModel model = new MyTableModel();
		model.addColumn(Language.get("IDS_10122"));
		model.addColumn(Language.get("IDS_10123"));
		model.addColumn(Language.get("IDS_10124"));
		model.addColumn(Language.get("IDS_10117"));
		notifiedEventsList.setModel(model);
		final MyTableCellRenderer cellRenderer = new MyTableCellRenderer();
		for (int col = 0; col < notifiedEventsList.getColumnModel().getColumnCount(); col++) {
			notifiedEventsList.getColumnModel().getColumn(col).setCellRenderer(cellRenderer);
		}
		updateTableData();
	}

	/**
	 * Set the window visibility and takes the appropriate decision when the ack events response arrives.
	 */
	private void updateVisibility() {
		if (!serverFound) {
			// Remove window
			setVisible(false);
			return;
		}
		if (ackEventsThread != null) {
			// The response is checked only after the request thread has finished. Until then it is
			// left in place, which also blocks a second request.
			if (ackEventsThread.getState() == Thread.State.TERMINATED) {
				// A 401 gets its own message and clears the reference, so the generic error below
				// is skipped for it. Codes 200 and 204 show nothing.
				if (ackEventsThread.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
					JOptionPane.showMessageDialog(this, Language.get("IDS_10142"), Language.get("IDS_10066"),
							JOptionPane.ERROR_MESSAGE);
					ackEventsThread = null;
				}
				if (ackEventsThread != null && ackEventsThread.getResponseCode() != HttpURLConnection.HTTP_OK
						&& ackEventsThread.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
					JOptionPane.showMessageDialog(this, Language.get("IDS_10125"), Language.get("IDS_10066"),
							JOptionPane.ERROR_MESSAGE);
					ackEventsThread = null;
				}
				ackEventsThread = null;
			}
		}
		
		final MyTableModel model = (MyTableModel) notifiedEventsList.getModel();
		// If there isn't data in the table, disappear the window.
		if (model == null || model.getRowCount() == 0) {
			setVisible(false);
		}
		// Else appears the window
		else if (!isVisible()) {
			// Only makes the frame visible when it is hidden. Once visible, each poll instead
			// checks for a modal dialog that may cover it.
			setVisible(true);
		}
		else if(model != null){
			checkExistModalWindows();
		}
		// If the number of events is increased, the window is deminimized.
		if (newNumberOfEvents > lastNumberOfEvents) {
			setState(Frame.NORMAL);
		}
		lastNumberOfEvents = newNumberOfEvents;
	}

	/**
	 *	Check if it exists some modal window opened.
	 *
	 * @return TRUE if it exists a frame over the notified events frame
	 */
	private boolean checkExistModalWindows(){
		if(Window.getWindows().length > 0){
			// Only the last window in the list is examined, and it must be a modal dialog that is
			// both active and focused.
			Window window = Window.getWindows()[Window.getWindows().length -1];
			if(window instanceof JDialog){
				if(((JDialog)window).isModal() && ((JDialog)window).isActive()
						&& ((JDialog)window).isFocused()){
					changeCurrentFrameLocation(window);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 *	Find the better location to put the frame. This location will be a corner of the screen.
	 *
	 * @param window	the modal window that may lie over the frame
	 */
	private void changeCurrentFrameLocation(Window window){
		Rectangle newWindowPosition = window.getBounds();
		Rectangle notifiedEventsFrameBounds = this.getBounds();
		boolean collapse= false;
		boolean collapseVert= false;
		//verify if the other window lies inside the notified events frame.
		if(newWindowPosition.getX() > notifiedEventsFrameBounds.getX() &&
				newWindowPosition.getY() > notifiedEventsFrameBounds.getY()){
			if(newWindowPosition.getX() + newWindowPosition.getWidth() <
					notifiedEventsFrameBounds.getX() + notifiedEventsFrameBounds.getWidth()){
				collapse= true;
			}
			if(newWindowPosition.getY() + newWindowPosition.getHeight() <
					notifiedEventsFrameBounds.getY() + notifiedEventsFrameBounds.getHeight()){
				collapseVert= true;
			}
			//If occupy it, we have to put the frame in the corner opposite.
			if(collapse && collapseVert){
				Toolkit tk = Toolkit.getDefaultToolkit();
				Dimension screensize = tk.getScreenSize();
				//if the frame is on the left half, we put it in the top-right corner
				if(notifiedEventsFrameBounds.getX() <=  screensize.width/2 ){
					// Keeps a 25 px right margin and clamps at 0 for frames wider than the screen.
					// For example, a 1920 px screen and a 600 px frame give x = 1295.
					int x_location= (int) (screensize.width-( notifiedEventsFrameBounds.getWidth()+25));
					if(x_location < 0)
						x_location= 0;
					this.setBounds(x_location, 25 , (int)notifiedEventsFrameBounds.getWidth(), (int)notifiedEventsFrameBounds.getHeight());
				}
				//else we will put it at the top-left corner.
				else if(notifiedEventsFrameBounds.getX() >  screensize.width/2 ){
					this.setBounds(25, 25 , (int)notifiedEventsFrameBounds.getWidth(), (int)notifiedEventsFrameBounds.getHeight());
				}
				else{
				this.setBounds(0, 0 , (int)notifiedEventsFrameBounds.getWidth(), (int)notifiedEventsFrameBounds.getHeight());
				}
			}
		}
	}

	/**
	 * Set the URLs where look for servers passed to the ack event request.
	 *
	 * @param newURLs New URLs array.
	 */
	public void setURL(ArrayList<String> newURLs) {
		urls = newURLs;
	}

	/**
	 * Set the serverFound value.
	 *
	 * @param value New value.
	 */
	public synchronized void setServerFound(boolean value) {
		serverFound = value;
	}

	/**
	 * Set the EventsStatusThread object.
	 *
	 * @param events New EventsStatusThread object.
	 */
	public synchronized void setEvents(EventsStatusThread events) {
		eventsStatusThread = events;
	}

	/**
	 * Infinite loop to update the data and the visibility.
	 */
	@Override
	public void run() {
		try {
			// Polls until the thread is interrupted. An interrupt during the sleep ends the loop
			// for good.
			while (true) {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						updateTableData();
						updateVisibility();
					}
				});
				Thread.sleep(Circontrol.getSleepTimeApp());
			}
		} catch (InterruptedException ex) {
			System.out.println("NotifiedEventsFrame : " + ex.getMessage());
		} catch (InvocationTargetException ex) {
			System.out.println("NotifiedEventsFrame : " + ex.getMessage());
		}
	}

	/**
	 * Construct the body for the request.
	 *
	 * @return Body in a string
	 */
	private String getBody() {
		// Null means nothing is selected, and actionPerformed then sends no request.
		String body = null;
		final ListSelectionModel selectionModel = notifiedEventsList.getSelectionModel();
		if (!selectionModel.isSelectionEmpty()) {
			body = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";
			body += "<eventsAck>";
			// With MULTIPLE_INTERVAL_SELECTION the range can have gaps, so each index is checked.
			// Only events that can be acknowledged add an id. If none qualify, the body is an
			// empty eventsAck element.
			for (int i = selectionModel.getMinSelectionIndex(); i <= selectionModel.getMaxSelectionIndex(); i++) {
				if (selectionModel.isSelectedIndex(i)) {
					// Converts the selected row back to its event index, because rows are in
					// reverse order. With 5 events, row 0 is event 4.
					final int ind = notifiedEvents.size() - i - 1;
					if (notifiedEvents.get(ind).getCanAcknowledge()) {
						body += "<id>" + (notifiedEvents.get(ind).getId()) + "</id>";
					}
				}
			}
			body += "</eventsAck>";
		}

		return body;
	}

	/**
	 * This method only can be called when the user press the button ack events.
	 * The result is a new ack event request.
	 */
	@Override
	public void actionPerformed(ActionEvent arAE) {
		if (arAE.getActionCommand().equals("ACKEVENTS")) {
			if (ackEventsThread != null) {
				// A thread that was created but not started still allows a new request. A running
				// one shows an error and keeps it.
				if (ackEventsThread.getState() != Thread.State.TERMINATED && ackEventsThread.getState() != Thread.State.NEW) {
					JOptionPane.showMessageDialog(this, Language.get("IDS_10067"), Language.get("IDS_10066"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			final String body = getBody();
			if (body == null) {
				return;
			}
			ackEventsThread = null;
			ackEventsThread = new AckEventsThread("AckEventsThread");
			ackEventsThread.setURL(urls);
			ackEventsThread.setMethod("PUT");
			ackEventsThread.setRequest("/services/events/acknowledge.xml");
			ackEventsThread.setBody(body);
			ackEventsThread.start();
		}
	}

	/**
	 * Change all labels with the information associated with the selected row in the table.
	 *
	 * @param row Selected row index value. If row == -2 the selection was multiple.
	 */
	private synchronized void changeDependentInfo(int row) {
		if (row == -1) {
			description.setText("");
			annotation.setText("");
			deaAckAnnotation.setText("");
			labelDeaAckAnnotation.setText(Language.get("IDS_10287"));
		}
		else if (row == -2) {
			description.setText("");
			annotation.setText("");
			deaAckAnnotation.setText("");
			labelDeaAckAnnotation.setText(Language.get("IDS_10287"));
		}
		else {
			description.setText(notifiedEvents.get(row).getDescription());
			annotation.setText(notifiedEvents.get(row).getAnnotation());
			deaAckAnnotation.setText("");
			labelDeaAckAnnotation.setText(Language.get("IDS_10287"));
			// The ack annotation is applied second, so when both annotations are present it
			// replaces the deactivation annotation and its label.
			if(notifiedEvents.get(row).getDeaAnnotation() != null
					&& !notifiedEvents.get(row).getDeaAnnotation().equals("")){
				deaAckAnnotation.setText(notifiedEvents.get(row).getDeaAnnotation());
				labelDeaAckAnnotation.setText(Language.get("IDS_10288"));
			}
			if(notifiedEvents.get(row).getAckAnnotation() != null
					&& !notifiedEvents.get(row).getAckAnnotation().equals("")){
				deaAckAnnotation.setText(notifiedEvents.get(row).getAckAnnotation());
				labelDeaAckAnnotation.setText(Language.get("IDS_10289"));
			}
		}
		// enableButton is set by valueChanged before this call.
		ackEventsButton.setEnabled(enableButton);
	}

	/**
	 * Change the information associated with the selected row and then set the button disable/enable.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Ignores the intermediate events fired while a selection is being dragged, so only the
		// final selection is handled.
		if (e.getValueIsAdjusting()) {
			return;
		}
		int row = -1;
		final ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();
		if (selectionModel.isSelectionEmpty()) {
			enableButton = false;
		}
		else {
			final int firstIndex = selectionModel.getMinSelectionIndex();
			final int lastIndex = selectionModel.getMaxSelectionIndex();
			// A multi-row selection shows no details (row -2), and the button is enabled if at
			// least one selected event can be acknowledged.
			if (firstIndex != lastIndex) {
				row = -2;
				int count = 0;
				for (int i = firstIndex; i <= selectionModel.getMaxSelectionIndex(); i++) {
					if (selectionModel.isSelectedIndex(i)) {
						final int ind = notifiedEvents.size() - i - 1;
						if (notifiedEvents.get(ind).getCanAcknowledge()) {
							count++;
						}
					}
				}
				if (count > 0) {
					enableButton = true;
				}
				else {
					enableButton = false;
				}
			}
			else {
				// For a single selection, the value passed on is the event index, not the table
				// row.
				row = notifiedEvents.size() - firstIndex - 1;
				if (!notifiedEvents.get(row).getCanAcknowledge()) {
					enableButton = false;
				}
				else {
					enableButton = true;
				}
			}
		}
		changeDependentInfo(row);
	}

	/**
	 * This class is the renderer of table cells.
	 * It modifies only cell color taking into account if a event can be acknowledged and also if this event is direct or not.
	 */
	public class MyTableCellRenderer extends DefaultTableCellRenderer {

		/** Reference to the list of events, set each time the table data is rebuilt. */
		public ArrayList<Event> notifiedEvents = null;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Component getTableCellRendererComponent(JTable arjTable, Object arObject, boolean aIsSelected,
				boolean aHasFocus, int aRow, int aColumn) {
			Component CResult = super.getTableCellRendererComponent(arjTable, arObject, aIsSelected, aHasFocus, aRow,
					aColumn);
			if (notifiedEvents != null && !notifiedEvents.isEmpty()) {
				// Same reversed row-to-event mapping as the table model. The list is replaced only
				// after the rows are rebuilt, so the two stay the same size.
				int index = notifiedEvents.size() - aRow - 1;
				final String id = notifiedEvents.get(index).getId();
				final int numerOfDots = id.replaceAll("[^.]", "").length();
				if (!notifiedEvents.get(index).getCanAcknowledge()) {
					if (numerOfDots > 0) {
						// The second argument depends on the dot count of the id: 1 dot gives 0, 2
						// dots give 50, and 4 dots give 75.
						CResult.setForeground(Circontrol.obscure(Color.MAGENTA, 100 - 100.0 / numerOfDots));
					}
					else {
						CResult.setForeground(Color.RED);
					}
				}
				else {
					if (numerOfDots > 0) {
						CResult.setForeground(Circontrol.obscure(Color.BLUE, 100 - 100.0 / numerOfDots));
					}
					else {
						CResult.setForeground(Color.BLACK);
					}
				}
			}
			return CResult;
		}
	}

	/**
	 * This class modifies only the function "isCellEditable" of the default table model changing its result to FALSE
	 * because this table doesn't allow to edit value in cells
	 */
	class MyTableModel extends DefaultTableModel {

		@Override
		public boolean isCellEditable(int arRow, int arColumn) {
			return false;
		}
	}
}
