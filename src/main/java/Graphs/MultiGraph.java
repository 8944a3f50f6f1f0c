package Graphs;

import Base.Circontrol;
import Base.XCLayout;

import Controls.BackgroundControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows several Graph components stacked in one XCLayout panel under an optional title. Each child
 * graph registers this object as its listener, so this object relays state mode changes and
 * actions between the graphs.
 */
public class MultiGraph extends JComponent implements GraphStateModeEventListener, GraphActionListener {

	private static final long serialVersionUID = -8126684926903862080L;

	// Descriptors.
	protected HashMap<String,String> properties = new HashMap<String,String>();

	// Attributes.
	protected MultiGraphSetupView multiGraphSetupView = null;

	// Children.
	protected MultiGraphTitle title = null;		// The multigraph title.
	/**
	 * Index i here pairs with index i of the XML graph list in build. When the two sizes differ,
	 * build leaves this component empty but still stores the XML, so a second call with the same
	 * object returns at once.
	 */
	protected ArrayList<Graph> graphs = new ArrayList<Graph>();	// The list of graphs.
	private JPanel graphsContainer = null;	// Panel that contains all the graphs.

	// Printing.
	private boolean printing = false;		// Printing?.

	// Snapshot.
	protected MultiGraphXML graph = null;       // GraphXML representing the last state of this graph.

	// State mode.
	private int state = Graph.STATE_UNDEFINED;

	/*****************************************************
	 * Setup the number of graphs as a starting point.
	 */
	public void setupGraphs(int numGraphs) {

		// Clear the list of graphs.
		graphs.clear();

		// Create graph models.
		if (numGraphs > 0) {

			// Every new graph reports to this object, so a state mode change in one graph reaches
			// the others and action 0 copies the whole multigraph.
			for (int i = 0; i < numGraphs; i++) {
				graphs.add(new Graph());
				graphs.get(i).setGraphStateModeListener(this);
				graphs.get(i).setGraphActionListener(this);
			}

		}

	}

	/************************************************
	 * Get the number of graphs.
	 */
	public int getGraphCount() {
		// Reflects the last setupGraphs call, not the XML passed to build.
		return graphs.size();
	}

	/******************************************
	 * Set the MultiGraphSetup view.
	 */
	public void setMultiGraphSetup(MultiGraphSetupView multiGraphSetupView) {

		// Set MultiGraphSetup view attribute.
		this.multiGraphSetupView = multiGraphSetupView;

		// Set Graph setup view.
		for (Graph g : graphs) g.setGraphSetup(multiGraphSetupView);


	}

	/********************************************
	 * Is the multi graph well formed?
	 */
	public boolean isGraphWellFormed() {

		// Evaluate whether the structure of the graph is well formed.
		if (graphs.isEmpty()) return false;
		else return true;

	}

	/*******************************************
	 * Enable/Disable options if the graph is empty or not.
	 */
	public void enableDisableOptions() {

		// Enable disable options.
		for (Graph g : graphs) g.enableDisableOptions();

	}

	/*****************************************************
	 * Reset graph to initial state.
	 */
	public void reset() {

		// Reset every object to initial state.
		for (Graph g : graphs) g.reset();

	}

	/*****************************************
	 * Requests a new frame buffer.
	 */
	public void resetFrameBuffer() {

		// Requests a new frame buffer.
		for (Graph g : graphs) g.resetFrameBuffer();

	}

	/***************************************************************
	 * Return the MultiGraph title.
	 */
	public String getTitle() {

		// Return text.
		if (title == null) return null;
		else return title.getText();

	}

	/****************************************
	 * Build GraphViews.
	 */
	public synchronized void build(MultiGraphXML graph) {

		// Verificar si hay un grafico diferente.
		if (graph == null || this.graph == graph) return;

		// Titulo.
		buildTitle(graph);

		// Invalidar el panel.
		removeAll();

		// Solo se construyen los graficos si ambas listas tienen el mismo numero de elementos.
		if (graphs.size() == graph.getGraphsXML().size()) {

			// Build the graphs in the list.
			for (int i = 0; i < graphs.size(); i++) graphs.get(i).build(graph.getGraphsXML().get(i));

			// Create container.
			if (graphsContainer == null) {
				// The container and the BorderLayout are created only on the first build whose
				// graph count matches. Later builds reuse them and only replace the container's
				// layout.
				graphsContainer = new JPanel();
				this.setLayout(new BorderLayout());
			}

			// Build the graphs panel.
			if (graphs.size() > 0) {

				// Create layout using percentages.
				double itemSize = 100d/graphs.size();
				// Each graph gets an equal percentage: three graphs give 33.33 each, summing to
				// 100.
				XCLayout xcl = new XCLayout(true);
				for (int i = 0; i < graphs.size(); i++) xcl.addSize(itemSize);

				// Graphs.
				graphsContainer.setLayout(xcl);
				// Children are added in list order, so cell i holds graph i.
				for (int i = 0; i < graphs.size(); i++) graphsContainer.add(graphs.get(i));

				// Build multigraph title.
				if (graph.graphInfo.hasTitle && title != null) this.add(title, BorderLayout.NORTH);

				// Add panels.
				this.add(graphsContainer, BorderLayout.CENTER);

			}

		}

		// Create graph snapshot.
		this.graph = graph;

	}

	/**************************************************
	 * Create popup menus.
	 */
	public void createPopups() {

		// Create popups.
		for (Graph g : graphs) g.createPopup();

	}

	/*********************************************************************
	 * Build the title of the multigraph.
	 */
	protected void buildTitle(MultiGraphXML graph) {

		// Parameter check.
		if (graph == null) return;

		// If title object doesn't exists, create it.
		if (title == null) title = new MultiGraphTitle();

		// Build title.
		title.buildTitle(graph);

	}

	/*********************************************************************
	 * Set the printing flag on this multigraph and all its graphs.
	 */
	public void setPrinting(boolean printing) {

		// Set printing attribute.
		this.printing = printing;

		// Propagate to graphs.
		for (Graph g : graphs) g.setPrinting(printing);

	}

	/***************************************************************************
	 * MultiGraphTitle class.
	 **************************************************************************/
	public class MultiGraphTitle extends JComponent {

		private static final long serialVersionUID = -6162525209604346739L;

		// Multigraph title.
		private GTextZone title = null;

		// GETTERS .............................................................
		/*********************************************************************
		 * Returns a suitable preferred size for this component.
		 */
		public Dimension getPreferredSize() {

			// Width 0 lets the BorderLayout NORTH slot set the width; only the height comes from
			// the title text.
			Dimension preferredSize = new Dimension(0,0);

			// getGraphics returns null until the component is displayable, so the preferred height
			// stays 0 before it is shown.
			Graphics2D g = (Graphics2D)getGraphics();

			if (g != null) {

				if (title != null) {
					int height = title.getPreferredHeight(g);
					preferredSize.setSize(0,height);
				}

				g.dispose();

			}

			return preferredSize;

		}

		// SETTERS .............................................................
		/**************************************************************************
		 * Prepare the layout and geometry of this component.
		 */
		public void doLayout() {
			super.doLayout();

			if (title != null) {

				// The viewport is created on the first layout and then resized to the whole
				// component on every layout.
				if (title.getViewport() == null) title.setViewport(new GViewport());
				title.getViewport().set(0, 0, (int)getBounds().getWidth(), (int)getBounds().getHeight());

			}

		}

		// OTHERS .............................................................
		/**************************************************************************
		 * Get the text of the title.
		 */
		public String getText() {

			// Return the text.
			if (title != null) return title.getText();
			else return "";

		}

		/**************************************************************************
		 * Build the title of the multigraph.
		 */
		public void buildTitle(MultiGraphXML graph) {

			// Has title?.
			if (!graph.graphInfo.hasTitle) return;

			// Create text zone for the title.
			title = new GTextZone();

			// Change text.
			if (graph.title != null && graph.title.getText() != null && graph.title.getText().length() > 0) {
				// The main title is the first text entry and subtitles follow. Texts, colors and
				// fonts are added in step, so entry i of each list belongs together.
				title.addText(graph.title.getText());
			}
			else {

				// Build a default title.
				String defaultTitle = "";

				// Create a text zone.
				title = new GTextZone();

				// Add device names.
				ArrayList<String> names = graph.getDeviceNames();
				// Device names are joined with commas: A, B and C give "A, B, C". With no names
				// the guard avoids names.get(-1) and the title stays empty. The result is written
				// back into the XML, so later builds take the stored-text branch.
				if (!names.isEmpty()) {
					for (int i = 0; i < names.size() - 1; i++)
						defaultTitle+=names.get(i)+", ";
					defaultTitle+=names.get(names.size()-1);
				}

				// If no title exists, create it.
				if (graph.title == null) graph.addTitle();

				// Set text to xml structure.
				graph.setTitleText(defaultTitle);

				// Add text to title.
				title.addText(defaultTitle);

			}

			// Change color.
			if (graph.title != null && graph.title.getColor() != null) {
				title.addColor(graph.title.getColor());
			}
			else {

				// Set now.
				graph.title.setColor(Color.WHITE);

				// Add color to title.
				title.addColor(Color.WHITE);

			}

			// Change font.
			if (graph.title != null && graph.title.getFont()!= null) {

				// Generate the component font setting it to normalized to 1 screen size.
				title.addFont(graph.title.getFont().getSwingFontNormalized());

			}
			else {

				// Add the default font.
				title.addFont(Circontrol.systemFont.deriveFont(Font.BOLD, 16));

			}

			// Background.
			if (graph.title != null && graph.title.getBackground() != null) {
				// Without a stored background, the title takes the graph's background color.
				title.setBackground(graph.title.getBackground());
			}
			else {

				// Set background by default.
				title.setBackground(new BackgroundControl(graph.graphInfo.background.color));

			}

			// Change subtitle.
			if (graph.title != null) {

				// Subtitles are appended after the main title, each with its own color and font.
				for (int i = 0; i < graph.title.getNumberOfSubtitleTexts(); i++) {

					// Add text.
					title.addText(graph.title.getSubtitleText(i));

					// Add color.
					title.addColor(graph.title.getSubtitleColor(i));

					// Add font.
					title.addFont(graph.title.getSubtitleFont(i));

				}

			}

			// Repaint.
			this.repaint();
			this.revalidate();
			// Called directly so the title viewport takes the current bounds at once, before the
			// queued revalidation runs.
			this.doLayout();

		}

		/************************************************************************************
		 * Perform the painting of the component.
		 */
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			if (g != null && title != null) title.paint((Graphics2D)g, false);

		}

	}


	// ...................................................................................................
	//
	// GRAPH STATE AND MODE HANDLING.
	//
	// ...................................................................................................
	/*******************************************************
	 * Get graph state mode.
	 */
	public int getStateMode() {

		// Return state.
		return state;

	}

	/****************************************************
	 * Set graph state mode.
	 */
	public void setStateMode(int state) {

		// Set current state mode.
		setStateMode(null, state);

	}

	/****************************************************
	 * Set graph state mode.
	 */
	public void setStateMode(Graph triggerGraph, int state) {

		// Set mode.
		this.state = state;

		// Notify, skipping trigger graph.
		for (Graph g : graphs) if (triggerGraph != g) g.setStateMode(state);

	}

	/****************************************************
	 * Process graph state mode event.
	 */
	public void dispatchStateModeEvent(Graph triggerGraph, int state) {

		// Set state mode.
		setStateMode(triggerGraph, state);

	}

	/**********************************************************
	 * Dispatch graph action.
	 */
	public void dispatchGraphAction(Graph graph, int actionCode) {

		// ACTION_COPY_CLIPBOARD: copy the multigraph image to the clipboard.
		if (actionCode == Graph.ACTION_COPY_CLIPBOARD) {

			// Change cursor.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// The snapshot has the component's current size. BufferedImage rejects a zero width or
			// height, so this needs a laid-out component.
			BufferedImage image = new BufferedImage(getSize().width,getSize().height, BufferedImage.TYPE_INT_RGB);

			// Paint directly on the image.
			paint(image.createGraphics());

			// A null owner means no callback when another program replaces the clipboard contents.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new GraphImageTransferable(image), null);

			// Change cursor.
			setCursor(Cursor.getDefaultCursor());

		}

	}

}
