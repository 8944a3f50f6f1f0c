package Graphs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Base for one chart axis. It holds the value labels, the drawing settings, the viewport it maps
 * through, and a stack of windows for zoom and pan. The last window in the stack is the one
 * currently shown. The first window is the reference that every pan is clipped against.
 */
public abstract class GAxis {

	/** Path de l'asse X */
	public static final int AXIS_TYPE_X = 0;

	/** Path de l'asse Y */
	public static final int AXIS_TYPE_Y = 1;

	/** Path de l'asse Z */
	public static final int AXIS_TYPE_Z = 2;

	/** Gap minimo tra l'asse e le scritte sull'asse X */
	public static final int GAP_BETWEEN_Y = 2;

	/** Gap minimo tra l'asse e le scritte sull'asse Y */
	public static final int GAP_BETWEEN_X = 4;

	/** Lunghezza delle tacche sull'asse */
	public static final int TICKS_LENGTH = 3;

	public static final double EPSILON = 0.00000001;

	/** Posizione in alto sull'asse X */
	public static final int TOP = 0;

	/** Posizione in basso sull'asse X */
	public static final int BOTTOM = 1;

	/** Posizione a sinistra sull'asse Y */
	public static final int LEFT = 2;

	/** Posizione a destra sull'asse Y */
	public static final int RIGHT = 3;

	/** Oggetto grafico che contiene il testo da rappresentare */
	protected ArrayList <GValText> texts;

	/** Informazioni relative l'aspetto grafico dell'asse */
	protected GraphInfo graphInfo;

	/** Viewport di riferimento */
	protected GViewport viewport;

	/** Lista degli zoom precedenti */
	protected Vector <GWindow> zooms;

	/** Titolo dell'asse */
	protected String title;

	/***************************************************************************
	 * CLASSE INTERNA: GraphInfo
	 **************************************************************************/

	/** Classe interna che raccoglie informazioni relative alla rappresentazione grafica dell'asse */
	public class GraphInfo {

		/** Visibilita' */
		protected boolean visible;

		/** Colore delle tacche */
		protected Color ticksColor;

		/** True se c'e' da disegnare le tacche */
		protected boolean thereAreTicks;

		/** Lunghezza delle tacche */
		protected int ticksLength;

		/** Colore della linea di base dell'asse */
		protected Color baseLineColor;

		/** True se c'e' da disegnare la linea di base dell'asse */
		protected boolean thereAreBaseLine;

		/** Colore del testo */
		protected Color textsColor;

		/** Font metrics per i testi */
		protected FontMetrics textsFontMetrics;

		/** Font dei testi */
		protected Font textsFont;

		/** True se c'e' da disegnare il testo */
		protected boolean thereAreTexts;

		/** Colore del titolo */
		protected Color titleColor;

		/** Font metrics per il titolo */
		protected FontMetrics titleFontMetrics;

		/** Font del titolo */
		protected Font titleFont;

		/** True se c'e' da disegnare il titolo */
		protected boolean thereAreTitle;

		/** Oggetto Graphics2D di riferimento */
		protected Graphics2D graphics2D;

		/** Grafica del contesto */
		protected FontRenderContext fontRenderContext;

		/** Larghezza fissa */
		protected int fixedWidth;

		/** Altezza fissa */
		protected int fixedHeight;

		/** Posizione (TOP, BOTTOM) per l'asse X */
		protected int position;

		/** Spazio minimo tra le scritte sull'asse X */
		protected int gapX;

		/** Spazio minimo tra gli elementi di un asse */
		protected int gapY;

		/** Orientamento del titolo rispetto all'asse orizzontale */
		protected double titleOrientation;

		/** Orientamento dei testi degli assi */
		protected double textsOrientation;

		/** Colore di sfondo */
		protected GBackground background;

		/***********************************************************************
		 * COSTRUTTORE
		 **********************************************************************/

		/**
		 * Costruttore con parametri di default.
		 */
		public GraphInfo() {

			// Both fonts and their metrics start as null. Metrics are only filled in by
			// updateFontMetrics.
			visible = true;
			ticksColor = Color.WHITE;
			thereAreTicks = true;
			ticksLength = TICKS_LENGTH;
			baseLineColor = Color.WHITE;
			thereAreBaseLine = true;
			textsColor = Color.WHITE;
			textsFontMetrics = null;
			textsFont = null;
			thereAreTexts = true;
			titleColor = Color.WHITE;
			titleFontMetrics = null;
			titleFont = null;
			thereAreTitle = true;
			graphics2D = null;
			fontRenderContext = null;
			fixedWidth = -1;
			fixedHeight = -1;
			position = BOTTOM;
			gapX = GAP_BETWEEN_X;
			gapY = GAP_BETWEEN_Y;
			titleOrientation = 0.0d;
			textsOrientation = 0.0d;
			background = null;
		}

		/**
		 * Costruttore copia di infoGraph.
		 * 
		 * @param infoGraph
		 *            graphInfo da copiare
		 */
		public GraphInfo(GraphInfo infoGraph) {
			super();

			// This constructor does not call the default one. The font metrics, graphics2D and
			// fontRenderContext are left null, so the copy needs updateFontMetrics before it can
			// measure text.
			this.visible = infoGraph.visible;
			this.ticksColor = infoGraph.ticksColor;
			this.thereAreTicks = infoGraph.thereAreTicks;
			this.ticksLength = infoGraph.ticksLength;
			this.baseLineColor = infoGraph.baseLineColor;
			this.thereAreBaseLine = infoGraph.thereAreBaseLine;
			this.textsColor = infoGraph.textsColor;
			this.textsFont = infoGraph.textsFont;

			/**
			 * N.B. Le informazioni sulle FontMetrics vengono tralasciate
			 */
			this.thereAreTexts = infoGraph.thereAreTexts;
			this.titleColor = infoGraph.titleColor;
			this.titleFont = infoGraph.titleFont;
			this.thereAreTitle = infoGraph.thereAreTitle;

			this.fixedWidth = infoGraph.fixedWidth;
			this.fixedHeight = infoGraph.fixedHeight;
			this.position = infoGraph.position;
			this.gapX = infoGraph.gapX;
			this.gapY = infoGraph.gapY;
			this.titleOrientation = infoGraph.titleOrientation;
			this.textsOrientation = infoGraph.textsOrientation;
			// The background goes through clone() instead of being shared by reference. A null
			// background stays null.
			this.background = infoGraph.background != null ? infoGraph.background.clone() : null;

		}

	}

	/***************************************************************************
	 * FINE DELLA CLASSE INTERNA
	 **************************************************************************/

	/***************************************************************************
	 * COSTRUTTORI
	 **************************************************************************/

	/**
	 * Costruttore di default.
	 */
	public GAxis() {

		texts = new ArrayList <GValText>();

		graphInfo = new GraphInfo();
		viewport = null;
		zooms = new Vector <GWindow>();
		title = null;
	}

	/**
	 * Costruttore con viewport.
	 */
	public GAxis(GViewport viewport, String title) {
		// Runs the default constructor first so that the label list, graphInfo and zoom stack
		// exist before the viewport and title are set.
		this();

		this.viewport = viewport;
		this.title = title;
	}

	/**
	 * Costruttore copia di asse.
	 */
	@Override
	public abstract GAxis clone();

	/***************************************************************************
	 * SET & GET
	 **************************************************************************/

	public void setViewport(GViewport viewport) {
		this.viewport = viewport;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * No range check is made. The expected values are TOP and BOTTOM for X axes, and LEFT and
	 * RIGHT for Y axes.
	 */
	public void setPosition(int position) {
		graphInfo.position = position;
	}

	public void setTitleOrientation(double titleOrientation) {
		graphInfo.titleOrientation = titleOrientation;
	}

	public void setGapY(int gapY) {
		graphInfo.gapY = gapY;
	}

	public void setTicksLength(int ticksLength) {
		graphInfo.ticksLength = ticksLength;
	}

	public void setThereAreTexts(boolean therearetexts) {
		graphInfo.thereAreTexts = therearetexts;
	}

	public void setThereAreTitle(boolean thereareTitle) {
		graphInfo.thereAreTitle = thereareTitle;
	}

	public void setThereAreBaseLine(boolean thereareBaseline) {
		graphInfo.thereAreBaseLine = thereareBaseline;
	}

	public void setThereAreTicks(boolean thereareTicks) {
		graphInfo.thereAreTicks = thereareTicks;
	}

	public void setVisible(boolean visible) {
		graphInfo.visible = visible;
	}

	public void setBaseLineColor(Color baselineColor) {
		graphInfo.baseLineColor = baselineColor;
	}

	public void setTicksColor(Color ticksColor) {
		graphInfo.ticksColor = ticksColor;
	}

	public void setTextsColor(Color textsColor) {
		graphInfo.textsColor = textsColor;
	}

	public void setTitleColor(Color titleColor) {
		graphInfo.titleColor = titleColor;
	}

	/**
	 * Stores the given object itself, unlike the copy constructor, which clones it.
	 */
	public void setBackground(GBackground background) {
		graphInfo.background = background;
	}

	public void setTextsFont(Font textsFont) {
		graphInfo.textsFont = textsFont;
	}

	public void setTitleFont(Font titleFont) {
		graphInfo.titleFont = titleFont;
	}

	/** Valorizza l'oggetto grafico di riferimento (di cui deve estrarre i FontMetrics */
	public void updateFontMetrics(Graphics2D g) {
		// A null graphics is ignored, and the metrics and context from the last call are kept. The
		// metrics follow the fonts set at the time of the call, so call this again after changing
		// a font.
		if (g != null) {
			graphInfo.textsFontMetrics = g.getFontMetrics(graphInfo.textsFont);
			graphInfo.titleFontMetrics = g.getFontMetrics(graphInfo.titleFont);
			graphInfo.fontRenderContext = g.getFontRenderContext();
			graphInfo.graphics2D = g;
		}
	}

	/***************************************************************************
	 * ZOOMS
	 **************************************************************************/

	/**
	 * Ingradisce, ponendola in cima per priorita', la finestra greal passata in input.
	 */
	public void addZoom(GWindow greal) {

		// Pushes the window with no checks. The first call sets the reference window that pans are
		// clipped against.
		zooms.add(greal);
	}

	/**
	 * Ingradisce la tipologia di zoom effettuata a viewport.
	 */
	public boolean addZoom(GViewport viewportZoom) {

		// A viewport zoom is worked out relative to the current (last) window. It needs both a
		// window already on the stack and a viewport. Otherwise it returns false and leaves the
		// stack as it was.
		if (!zooms.isEmpty() && viewport != null) {

			zooms.add(viewport.toWindow(zooms.lastElement(), viewportZoom));
			return true;
		}
		return false;
	}

	/**
	 * Ritorna alla visualizzazione precedente.
	 */
	public boolean undoZoom() {

		// The first window is never removed. This keeps the stack from emptying, so panning and
		// further zooms still have a current and a reference window.
		if (zooms.size() > 1) {
			zooms.remove(zooms.size() - 1);
			return true;
		}
		return false;
	}

	/***************************************************************************
	 * COORDINATE
	 **************************************************************************/

	/** Ritorna il valore dell'asse X associato alla coordinata orizzontale vX */
	public abstract GVal getXValue(double vX);

	/***************************************************************************
	 * SUPPORT
	 **************************************************************************/

	public abstract int getAxisType();

	public abstract int getPreferredWidth();

	public abstract int getPreferredHeight();

	/** Aggiorna la rappresentazione */
	public abstract void regenerate();

	/***************************************************************************
	 * PANNING
	 **************************************************************************/

	/**
	 * Panning, da punto xs_prec a punto xs. La variazione riguarda principalmente il valore della finestra di
	 * rappresentazione.
	 */
	public void movePan(int xsPrec, int ysPrec, int xs, int ys) {

		// Without a viewport, screen points cannot be turned into window values, so the pan does
		// nothing. Past this check, the zoom stack must hold at least one window, or lastElement()
		// throws.
		if (viewport == null) {
			return;
		}
		double xgPrec = viewport.toWindowX(zooms.lastElement(), xsPrec);
		double ygPrec = viewport.toWindowY(zooms.lastElement(), ysPrec);

		double xg = viewport.toWindowX(zooms.lastElement(), xs);
		double yg = viewport.toWindowY(zooms.lastElement(), ys);

		/**
		 * NB. Metto - davanti a dx, dy perch se non utilizzassi - il grafico segue i movimenti del mouse col
		 */
		double dx = -(xg - xgPrec);
		double dy = -(yg - ygPrec);

		zooms.lastElement().move(dx, dy);

		/** Il viewport deve tenerne conto, quindi aggiorno il nuovo valore di realcoordinate (zoom) */
		zooms.lastElement().cutBy(zooms.firstElement());
	}

	/***************************************************************************
	 * DISEGNO
	 **************************************************************************/

	/** Disegna l'asse */
	public abstract void paint(Graphics2D g2, boolean fixedImage);

	/***************************************************************************
	 * EQUALS
	 **************************************************************************/

	/** Ritorna true se l'asse di riferimento ha le stesse informazioni grafiche di quello corrente */
	public abstract boolean equals(GAxis axis);
}
