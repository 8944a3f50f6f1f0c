/*
 * Data holder for a special monitor display. It holds a value and date, an optional graph and
 * table, several state strings, timing counters and alarm flags, digit-display settings,
 * temperature, monoxide and fire readings, and a list of variables. Every member is a plain getter
 * or setter that touches only its own field, so the code enforces no relation between fields and
 * no call order. Readings use NaN to mean not yet set, and the object fields start null except the
 * digit-display text and colour settings, which get defaults.
 */
package Controls;

import Graphs.GraphXML;

import Tables.TableXML;

import java.awt.Color;
import java.util.ArrayList;

/**
 * <p>Description: Control de monitortes especiales</p>
 */

public class MonitorStateControl
    extends Control {

  /**
   * NaN until set, which lets a caller tell "no value" apart from 0.
   */
  protected double value;
  protected String date;
  protected String conditionId;
  protected GraphXML graph;
  protected TableXML table;
  protected String estado;
  protected String modo;
  protected String type;
  protected String confState;
  /**
   * Starts at 0; tiempoAlarma below starts at 0 in the same way.
   */
  protected int tiempoOcupado;
  protected String fechaOcupado;
  protected int tiempoAlarma;
  protected boolean alarma;
  protected boolean minusvalido;
  /**
   * Null until set, as are matrix and matrixColor.
   */
  protected Color valueColor;
  protected String matrix;
  protected Color matrixColor;
  /**
   * A plain ArrayList returned live by getVariables, so outside edits change this control.
   */
  protected ArrayList<VariableControl> variables;

  /**
   * The digit display defaults to 3 digits shown in green, with the free text hidden.
   */
  protected int numberOfDigits;
  protected boolean showFreeText;
  protected Color freeTextColor;
  protected String freeText;
  /**
   * Empty strings rather than null, as are arrowPosition, zeroCharacter and arrowType; zeroColor
   * defaults to red.
   */
  protected String zeroText;
  protected Color digitColor;
  protected String arrowPosition;
  protected String zeroCharacter;
  protected Color zeroColor;
  protected String arrowType;
  /**
   * The three sensor readings start as NaN, so a reading of 0 is a real value.
   */
  protected double temperature;
  protected double monoxide;
  protected double fire;


  public MonitorStateControl() {
    super();
    value = Double.NaN;
    date = null;
    conditionId = null;
    graph = null;
    table = null;
    estado = null;
    modo = null;
    type = null;
    confState = null;
    tiempoOcupado = 0;
    fechaOcupado = null;
    tiempoAlarma = 0;
    alarma = false;
    minusvalido = false;
    valueColor = null;
    matrix = null;
    matrixColor = null;
    numberOfDigits = 3;
    showFreeText = false;
    freeTextColor = Color.GREEN;
    freeText = "";
    zeroText = "";
    digitColor = Color.GREEN;
    arrowPosition = "";
    zeroCharacter = "";
    zeroColor = Color.RED;
    arrowType = "";
    temperature = Double.NaN;
    monoxide = Double.NaN;
    fire = Double.NaN;
    variables = new ArrayList<VariableControl>();

  }

  public void setNumberOfDigits(int numberOfDigits){
    this.numberOfDigits = numberOfDigits;
  }

  public int getNumberOfDigits(){
    return numberOfDigits;
  }

  public void setShowFreeText(boolean showFreeText){
    this.showFreeText = showFreeText;
  }

  public boolean getShowFreeText(){
    return showFreeText;
  }

  public void setFreeText(String freeText){
    this.freeText = freeText;
  }

  public String getFreeText(){
    return freeText;
  }

  public void setFreeTextColor(Color freeTextColor){
    this.freeTextColor = freeTextColor;
  }

  public Color getFreeTextColor(){
    return freeTextColor;
  }

  public void setZeroText(String zeroText){
    this.zeroText = zeroText;
  }

  public String getZeroText(){
    return zeroText;
  }

  public void setDigitColor(Color digitColor){
    this.digitColor = digitColor;
  }

  public Color getDigitColor(){
    return digitColor;
  }

  public void setArrowPosition(String arrowPosition){
    this.arrowPosition = arrowPosition;
  }

  public String getArrowPosition(){
    return arrowPosition;
  }

  public void setZeroCharacter(String zeroCharacter){
    this.zeroCharacter = zeroCharacter;
  }

  public String getZeroCharacter(){
    return zeroCharacter;
  }

  public void setZeroColor(Color zeroColor){
    this.zeroColor = zeroColor;
  }

  public Color getZeroColor(){
    return zeroColor;
  }

  public void setArrowType(String arrowType){
    this.arrowType = arrowType;
  }

  public String getArrowType(){
    return arrowType;
  }

  /**
   * Appends without checking for null or duplicates.
   */
  public void addVariable(VariableControl variable){
    variables.add(variable);
  }
  public ArrayList<VariableControl> getVariables(){
    return variables;
  }

  /**
   * Stores into the inherited background field directly, and the matching getter reads that same
   * field, bypassing any superclass logic.
   */
  @Override
  public void setBackground(BackgroundControl background)
  {
    this.background = background;
  }

  @Override
  public BackgroundControl getBackground()
  {
    return this.background;
  }

  public void setValue(double value) {
    this.value = value;
  }

  public double getValue() {
    return value;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getDate() {
    return date;
  }

  public void setConditionId(String conditionId) {
    this.conditionId = conditionId;
  }

  public String getConditionId() {
    return conditionId;
  }

  public void setGraph(GraphXML graph) {
    this.graph = graph;
  }

  public GraphXML getGraph() {
    return graph;
  }

  public void setTable(TableXML table) {
    this.table = table;
  }

  public TableXML getTable() {
    return table;
  }

  public void setEstado(String estado) {
    this.estado = estado;
  }

  public String getEstado() {
    return estado;
  }

  public void setModo(String modo) {
    this.modo = modo;
  }

  public String getModo() {
    return modo;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  public void setConfState(String confState) {
    this.confState = confState;
  }

  public String getConfState() {
    return confState;
  }

  public void setTiempoOcupado(int tiempoOcupado) {
    this.tiempoOcupado = tiempoOcupado;
  }

  public int getTiempoOcupado() {
    return tiempoOcupado;
  }

  public void setFechaOcupado(String fechaOcupado) {
    this.fechaOcupado = fechaOcupado;
  }

  public String getFechaOcupado() {
    return fechaOcupado;
  }

  public void setTiempoAlarma(int tiempoAlarma) {
    this.tiempoAlarma = tiempoAlarma;
  }

  public int getTiempoAlarma() {
    return tiempoAlarma;
  }

  public void setAlarma(boolean alarma) {
    this.alarma = alarma;
  }

  public boolean getAlarma() {
    return alarma;
  }

  public void setMinusvalido(boolean minusvalido) {
    this.minusvalido = minusvalido;
  }

  public boolean getMinusvalido() {
    return minusvalido;
  }

  public String getMatrix()
  {
      return matrix;
  }

  public void setMatrix(String matrix)
  {
      this.matrix = matrix;
  }

  public Color getMatrixColor()
  {
      return matrixColor;
  }

  public void setMatrixColor(Color MatrixColor)
  {
      this.matrixColor = MatrixColor;
  }

  public void setMonoxide(double monoxide)
  {
      this.monoxide = monoxide;
  }

  public double getMonoxide()
  {
      return monoxide;
  }

  public void setFire(double fire)
  {
      this.fire = fire;
  }

  public double getFire()
  {
      return fire;
  }

  public void setTemperature(double temperature)
  {
      this.temperature = temperature;
  }

  public double getTemperature()
  {
      return temperature;
  }
}
