package Dialogs;

import Base.Language;
import Base.XCLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Modal dialog for choosing the occupancy time: general (shown read-only), personalized (days plus
 * hours) or none. After it closes, read okSelected, getTimeType and getPersTime.
 */
public class OccupTimeDlg extends JDialog implements ActionListener{
	
	private JLabel LDiasP;
	private JLabel LHorasP;
	private JLabel LDiasG;
	private JLabel LHorasG;
	
	private JTextField TDiasP;
	private JTextField THorasP;
	private JTextField TDiasG;
	private JTextField THorasG;
	
	private ButtonGroup BG; 
	private JRadioButton RbPer;
	private JRadioButton RbGen;
	private JRadioButton RbDes;
	private JButton BOk;
	private JButton BCancel;
	
	private OccTime conf;

	public boolean okSelected;

	/**
	 * GenTime is divided by 3600 when stored, while PersTime is stored unchanged and treated as
	 * hours.
	 */
	public OccupTimeDlg(Frame PF, int GenTime, int PersTime, int usedTimeFlag, String title) {
		super(PF, true);
		okSelected=false;
		// Must run before construct, because updateData inside construct reads conf.
		initializeParams(GenTime, PersTime, usedTimeFlag, title);
		construct();
	}
	
	public int getPersTime(){
		// Returns hours. After OK it equals days * 24 + hours from the personalized fields, so 2
		// days 5 hours gives 53. After cancel it is the value passed in.
		return conf.getTiempoPersonalizadoEnHoras();
	}
	
	public int getTimeType(){
		return conf.getOccTimeType();
	}
	
	
	private void construct() {
		// Closing only hides the dialog, so the caller can still read the results afterwards.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		
		//Boton de aceptar
		ImageIcon buttonImage = new ImageIcon(this.getClass().getResource(
				"/resources/ok.png"));
		BOk = new JButton(Language.get("IDS_10050"), buttonImage);
		BOk.addActionListener(this);
		
		//Boton de cancelar
		buttonImage = new ImageIcon(this.getClass().getResource(
				"/resources/cancel.png"));
		BCancel = new JButton(Language.get("IDS_10051"), buttonImage);
		BCancel.addActionListener(this);
		
		
		getRootPane().setDefaultButton(BOk);

		// Escape hides the dialog like Cancel and leaves okSelected false.
		KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction action = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke,
				"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", action);
		
		//De dias
		LDiasP = new JLabel(Language.get("IDS_00434"));
		//De dias
		LDiasG = new JLabel(Language.get("IDS_00434"));
		//De horas
		LHorasP = new JLabel(Language.get("IDS_10158"));
		//De horas
		LHorasG = new JLabel(Language.get("IDS_10158"));
		
		TDiasP = new JTextField();
		TDiasP.addActionListener(this);
			
		THorasP = new JTextField();
		THorasP.addActionListener(this);
			
		TDiasG = new JTextField();	
		TDiasG.addActionListener(this);
			
		THorasG = new JTextField();
		THorasG.addActionListener(this);
		
		BG = new ButtonGroup();
		RbPer = new JRadioButton(Language.get("IDS_32624"));
		RbPer.addActionListener(this);
		
		RbGen = new JRadioButton(Language.get("IDS_10056"));
		RbGen.addActionListener(this);
		
		RbDes = new JRadioButton(Language.get("IDS_15082"));
		RbDes.addActionListener(this);
		
		BG.add(RbPer);
		BG.add(RbGen);
		BG.add(RbDes);
		
		// General values are for display only. updateData also enables them only when the general
		// type is selected.
		THorasG.setEditable(false);
		TDiasG.setEditable(false);		
		
		// Needs every text field and radio button created first, because it writes to all of them.
		updateData();
		
		int dist = -3;
		int lenlado = 25;
		int separacion = 10;
		
		//creecion del layout con el tamaño necesario para los radiobutons y la definicion del panel y su layout en el que se colocaran
		XCLayout thisLayout = new XCLayout(false);
		XCLayout layoutG = new XCLayout(true);
		JPanel panelG = new JPanel();
		XCLayout layoutP = new XCLayout(true);
		JPanel panelP = new JPanel();
		XCLayout layoutD = new XCLayout(true);
		JPanel panelD = new JPanel();
		XCLayout layoutBotones = new XCLayout(true);
		JPanel panelBotones= new JPanel();
		
		getContentPane().setLayout(thisLayout);
		//definicion del layout que visualizara los elementos (alturas en milimetros)
		thisLayout.addSize(dist);
		// Converts the field's pixel height to millimetres. A 20 px field at 96 dpi gives 25.4 *
		// 20 / 96 = 5.29, truncated to 5 and passed negated like dist.
		thisLayout.addSize(-(int) (25.4 * TDiasG.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		thisLayout.addSize(dist);
		thisLayout.addSize(-(int) (25.4 * TDiasP.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		thisLayout.addSize(dist);
		thisLayout.addSize(-(int) (25.4 * TDiasP.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		thisLayout.addSize(dist);
		thisLayout.addSize(-(int) (25.4 * BOk.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		thisLayout.addSize(dist);	
		
		
		getContentPane().add(new JPanel());
		
		//añadir filas y columnas dandole tamaño e incluyendo el radioButon
		layoutG.addSize(dist);
		layoutG.addSize(30.0);
		layoutG.addSize(dist);
		layoutG.addSize(separacion);
		layoutG.addSize(dist);
		layoutG.addSize(lenlado);
		layoutG.addSize(dist);
		layoutG.addSize(separacion);
		layoutG.addSize(dist);
		layoutG.addSize(lenlado);
		layoutG.addSize(dist);
		
		panelG.setLayout(layoutG);
		
		panelG.add(new JPanel());
		panelG.add(RbGen);
		panelG.add(new JPanel());
		panelG.add(TDiasG);
		panelG.add(new JPanel());
		panelG.add(LDiasG);
		panelG.add(new JPanel());
		panelG.add(THorasG);
		panelG.add(new JPanel());
		panelG.add(LHorasG);
		panelG.add(new JPanel());
		
		getContentPane().add(panelG);
		
		getContentPane().add(new JPanel());
		
		layoutP.addSize(dist);
		layoutP.addSize(30.0);
		layoutP.addSize(dist);
		layoutP.addSize(separacion);
		layoutP.addSize(dist);
		layoutP.addSize(lenlado);
		layoutP.addSize(dist);
		layoutP.addSize(separacion);
		layoutP.addSize(dist);
		layoutP.addSize(lenlado);
		layoutP.addSize(dist);		
		
		panelP.setLayout(layoutP);
		
		panelP.add(new JPanel());
		panelP.add(RbPer);
		panelP.add(new JPanel());
		panelP.add(TDiasP);
		panelP.add(new JPanel());
		panelP.add(LDiasP);
		panelP.add(new JPanel());
		panelP.add(THorasP);
		panelP.add(new JPanel());
		panelP.add(LHorasP);
		panelP.add(new JPanel());
		
		getContentPane().add(panelP);
		
		getContentPane().add(new JPanel());
		
		layoutD.addSize(dist);
		layoutD.addSize(30.0);
		layoutD.addSize(dist);
		layoutD.addSize(70.0);
		layoutD.addSize(dist);		
		
		panelD.setLayout(layoutD);
		
		panelD.add(new JPanel());
		panelD.add(RbDes);
		panelD.add(new JPanel());
		panelD.add(new JPanel());
		panelD.add(new JPanel());
		
		getContentPane().add(panelD);
		
		getContentPane().add(new JPanel());
		
		layoutBotones.addSize(dist);
		layoutBotones.addSize(50.0);
		layoutBotones.addSize(dist);
		layoutBotones.addSize(50.0);
		layoutBotones.addSize(dist);
		
		panelBotones.setLayout(layoutBotones);
		
		panelBotones.add(new JPanel());
		panelBotones.add(BOk);
		panelBotones.add(new JPanel());
		panelBotones.add(BCancel);
		panelBotones.add(new JPanel());
		
		getContentPane().add(panelBotones);
		
		getContentPane().add(new JPanel());
	}

	private void initializeParams(int GenTime, int PersTime, int usedTimeFlag, String title) {
		setTitle(title);
		conf = new OccTime();
		conf.setTiempoGeneral(GenTime);
		 
		conf.setTiempoPersonalizado(PersTime);
		conf.setOccTimeType(usedTimeFlag);
	}
	
	private void saveData(){
		Duracion duracion = new Duracion();
		// Only the personalized fields are written back. The general time is never changed by this
		// dialog.
		duracion.dias = Integer.parseInt(TDiasP.getText());
		duracion.horas = Integer.parseInt(THorasP.getText());
		conf.setTiempoPersonalizado(duracion);
	}

	
	private void updateData() {
		// Rewrites every field from conf, so any text not yet saved is replaced.
		OccupTimeDlg.Duracion generalTime = conf.getTiempoGeneral();
		OccupTimeDlg.Duracion personalizedTime = conf.getTiempoPersonalizado();
		TDiasP.setText(Integer.toString(personalizedTime.dias));
		THorasP.setText(Integer.toString(personalizedTime.horas));
		TDiasG.setText(Integer.toString(generalTime.dias));
		THorasG.setText(Integer.toString(generalTime.horas));
		// If the type matches none of the three constants, no radio button is selected and all
		// fields are disabled.
		RbPer.setSelected(conf.getOccTimeType() == usingWhat.PERSONALIZADO);
		RbGen.setSelected(conf.getOccTimeType() == usingWhat.GENERAL);
		RbDes.setSelected(conf.getOccTimeType() == usingWhat.NADA);
		THorasG.setEnabled(conf.getOccTimeType() == usingWhat.GENERAL);
		TDiasG.setEnabled(conf.getOccTimeType() == usingWhat.GENERAL);
		THorasP.setEnabled(conf.getOccTimeType() == usingWhat.PERSONALIZADO);
		TDiasP.setEnabled(conf.getOccTimeType() == usingWhat.PERSONALIZADO);
	}

	private boolean checkFields() {
		boolean ok = true;
		// Starting at -1 makes an unparsable field and an unknown type both end with a sum of -2,
		// which fails the check below.
		int dias = -1;
		int horas = -1;
		try{
			// Only the fields of the selected type are parsed. With no occupancy time nothing is
			// validated.
			switch(conf.getOccTimeType()){
			case usingWhat.GENERAL:
				dias = Integer.parseInt(TDiasG.getText());
				horas = Integer.parseInt(THorasG.getText());
				break;
			case usingWhat.PERSONALIZADO:
				dias = Integer.parseInt(TDiasP.getText());
				horas = Integer.parseInt(THorasP.getText());
				break;
			case usingWhat.NADA:
				return true;				
			default:
				break;
			}
		}catch (NumberFormatException e) {
			dias = -1;
			horas = -1;
		}
		if (dias < 0 || horas < 0 || dias + horas < 1)
			ok = false;
		if (!ok)
			JOptionPane.showMessageDialog(this,
					Language.get("IDS_10095"),
					Language.get("IDS_10078"),
					JOptionPane.ERROR_MESSAGE);

		return ok;
	}
	@Override
	public void setLocation(int x, int y) {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension s = getSize();

		// Shifts the dialog left or up so it does not run past the right or bottom screen edge.
		// With a 1920 px wide screen, x = 1800 and width 300, x becomes 1620. The left and top
		// edges are not adjusted.
		super.setLocation(x
				+ (x + s.width > d.width ? d.width - x - s.width : 0), y
				+ (y + s.height > d.height ? d.height - y - s.height : 0));
	}
	
	/** 
	 * Gestiona los botones de aceptar y cancelar y el cambio de tipo de tiempo
	 */
	public void actionPerformed(ActionEvent arg0) {
		
		if (arg0.getSource() == BOk) {
			if(checkFields()){
				saveData();
 			 	setVisible(false);
 			 	okSelected=true;
			}
		} else if (arg0.getSource() == BCancel) {
			setVisible(false);
		} else if (arg0.getSource() instanceof JTextField) {
			// Enter in any text field acts as the default OK button.
			BOk.doClick();
		} else {
			// Radio buttons arrive here.
			if(RbGen.isSelected())
				conf.setOccTimeType(usingWhat.GENERAL);
			else if(RbPer.isSelected())
				conf.setOccTimeType(usingWhat.PERSONALIZADO);
			else if(RbDes.isSelected())
				conf.setOccTimeType(usingWhat.NADA);
			
			updateData();
		}	
			
	}
	
	/**
	 * Especifica a que se debe la ocupacion o si se considera como ocupado o no
	 *
	 */
	public class usingWhat{
		public static final int NADA = -1;
		public static final int GENERAL = 0;
		public static final int PERSONALIZADO = 1;

		public int valor;
		
		public usingWhat(){
			valor = NADA;
		}
		
		public void setValor(int type){
			// Any value other than the three constants is stored as NADA.
			if(type!=NADA && type!=GENERAL && type!=PERSONALIZADO)
				valor = NADA;
			else
				valor = type;
		}
	}
	
	/**
	 * Clase creada para tratar el tiempo de ocupacion 
	 * Contiene la ocupacion general y personalizada de la variable y un dato indicando cual de las dos ocupaciones elegir a
	 *
	 **/

	protected class OccTime{

		private int GenTime;
		private int PersTime;
		private int UsingPers;
		
		protected OccTime(){
			super();
		}
		
		/**
		 * Obtiene el la ultima duracion personalizada de la variable
		 * @return La duracion personalizada de la variable
		 */
		protected int getTiempoPersonalizadoEnHoras(){
			return PersTime;
		}
		
		/**
		 * Obtiene el la ultima duracion general
		 * @return
		 */
		protected int getTiempoGeneralEnHoras(){
			return GenTime;
		}
		
		/**
		 * Obtiene el la ultima duracion personalizada de la variable
		 * @return La duracion personalizada de la variable
		 */
		protected Duracion getTiempoPersonalizado(){
			OccupTimeDlg.Duracion duracion = new OccupTimeDlg.Duracion();
			// Splits hours into whole days and leftover hours: 50 gives 2 days 2 hours. Integer
			// division truncates toward zero, so -5 gives 0 days and -5 hours.
			duracion.dias = Integer.valueOf(PersTime / 24);
			duracion.horas = PersTime - duracion.dias * 24;
			
			return duracion;
		}
		
		/**
		 * Obtiene el la ultima duracion general 
		 * @return
		 */
		protected Duracion getTiempoGeneral(){
			OccupTimeDlg.Duracion duracion = new OccupTimeDlg.Duracion();
			duracion.dias = Integer.valueOf(GenTime / 24);
			duracion.horas = GenTime - duracion.dias * 24;
			
			return duracion;
		}
		
		/**
		 * Obtiene el tipo de tiempo usado en la ocupacion por defecto. <br>
		 * Puede ser General, Personalizado o Ninguno
		 * @return Tipo de tiempo a usar
		 */
		protected int getOccTimeType(){
			return UsingPers;
		}
		
		/**
		 * Establece el tiempo personalizado de la variable
		 * @param tiempoPersonalizado
		 */
		protected void setTiempoPersonalizado(int tiempoPersonalizado){
			this.PersTime = tiempoPersonalizado;
			
		}
		
		/**
		 * Establece el tiempo general de la variable
		 * @param tiempoGeneral
		 */
		protected void setTiempoGeneral(int tiempoGeneral){
			// Incoming value is divided by 3600, so 90000 becomes 25, which shows as 1 day 1 hour.
			this.GenTime = tiempoGeneral/3600;
		}
		
		/**
		 * Establece el tiempo personalizado de la variable
		 * @param tiempoPersonalizado
		 */
		protected void setTiempoPersonalizado(OccupTimeDlg.Duracion tiempoPersonalizado){
			this.PersTime = tiempoPersonalizado.horas + tiempoPersonalizado.dias * 24;
		}
		
		/**
		 * Establece el tipo de tiempo usado en la ocupacion por parte de la variable. <br>
		 * Puede ser General, Personalizado o Ninguno
		 * @param UsingWhat
		 */
		protected void setOccTimeType(int UsingWhat){
			this.UsingPers = UsingWhat;
		}
	}
	
	protected class Duracion{
		public int horas;
		public int dias;
		public Duracion(){
			super();
		}
	}

}
