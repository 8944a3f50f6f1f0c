package SelvoVan.Dialogs.CVMK2.ElementsLists;

import SelvoVan.Utils.MessagesList;

/**
 * Every row holds exactly eight cells in the column order listed below. Columns 0 to 5 are boxed
 * Integer, column 6 is a boxed Double and column 7 a String, so readers that cast a cell must use
 * the matching wrapper type: the divisor is written as 100.0 and not 100, and reading it as
 * Integer would throw ClassCastException.
 */
public interface AnalogDigitalVariablesList extends MessagesList{

 //0. Tipo de Dato
 //1. Descripcion
 //2. Direccion Modbus del registro
 //3. Secuencia de Fase
 //4. Sub Indice (ejemplo Demanda Minima Hoy (El indice es 0) ó Demanda Minima del MES (Indice 1) )
 //5. Offset
 //6. Divisor
 //7. Unidad de Medida
 
 public Object analogCfg[][] = 
 { 
  {1, 0, 0x0119, 0x0000, 0x0000, 0x0000, 1.0, ""}, //0: Frecuencia  

  //Tensiones de Linea 1-4
  {1, 1, 0x007A, 0x0099, 0x0000, 0x0000, 100.0, "(V)"}, //1: Línea 1, Tensión
  {1, 2, 0x007E, 0x0099, 0x0000, 0x0000, 10000.0, "(A)"}, //2: Línea 1, Corriente
  {1, 3, 0x00F0, 0x0099, 0x0000, 0x0000, 10000.0, "(kW)"}, //3: Línea 1, Potencia Activa
  {1, 4, 0x0091, 0x0099, 0x0000, 0x0000, 10000.0, "(kVarL)"}, //4: Línea 1, Potencia Reactiva inductiva
  {1, 5, 0x008E, 0x0099, 0x0000, 0x0000, 10000.0, "(kVarC)"}, //5: Línea 1, Potencia Reactiva capacitiva
  {1, 6, 0x00F1, 0x0099, 0x0000, 0x0000, 10000.0, "(Kva)"}, //6: Línea 1, Potencia Aparente
  {2, 7, 0x0085, 0x0099, 0x0000, 0x0000, 1000.0, ""},    //7: Línea 1, Factor de Potencia
  {3, 8, 0x0086, 0x0099, 0x0000, 0x0000, 1000.0, ""},    //8: Línea 1, Factor de Potencia Desplazamiento
  
  {1, 9, 0x007A, 0x009A, 0x0000, 0x0000, 100.0, "(V)"},    //9: Línea 2, Tensión
  {1, 10, 0x007E, 0x009A, 0x0000, 0x0000, 10000.0, "(A)"},  //10: Línea 2, Corriente
  {1, 11, 0x00F0, 0x009A, 0x0000, 0x0000, 10000.0, "(kW)"}, //11: Línea 2, Potencia Activa
  {1, 12, 0x0091, 0x009A, 0x0000, 0x0000, 10000.0, "(kVarL)"}, //12: Línea 2, Potencia Reactiva inductiva
  {1, 13, 0x008E, 0x009A, 0x0000, 0x0000, 10000.0, "(kVarC)"}, //13: Línea 2, Potencia Reactiva capacitiva
  {1, 14, 0x00F1, 0x009A, 0x0000, 0x0000, 10000.0, "(Kva)"},   //14: Línea 2, Potencia Aparente
  {2, 15, 0x0085, 0x009A, 0x0000, 0x0000, 1000.0, ""},             //15: Línea 2, Factor de Potencia
  {3, 16, 0x0086, 0x009A, 0x0000, 0x0000, 1000.0, ""},             //16: Línea 2, Factor de Potencia Desplazamiento
  
  {1, 17, 0x007A, 0x009B, 0x0000, 0x0000, 100.0, "(V)"},    //17: Línea 3, Tensión
  {1, 18, 0x007E, 0x009B, 0x0000, 0x0000, 10000.0, "(A)"},  //18: Línea 3, Corriente
  {1, 19, 0x00F0, 0x009B, 0x0000, 0x0000, 10000.0, "(kW)"}, //19: Línea 3, Potencia Activa
  {1, 20, 0x0091, 0x009B, 0x0000, 0x0000, 10000.0, "(kVarL)"}, //20: Línea 3, Potencia Reactiva inductiva
  {1, 21, 0x008E, 0x009B, 0x0000, 0x0000, 10000.0, "(kVarC)"}, //21: Línea 3, Potencia Reactiva capacitiva
  {1, 22, 0x00F1, 0x009B, 0x0000, 0x0000, 10000.0, "(Kva)"},   //22: Línea 3, Potencia Aparente
  {2, 23, 0x0085, 0x009B, 0x0000, 0x0000, 1000.0, ""},             //23: Línea 3, Factor de Potencia
  {3, 24, 0x0086, 0x009B, 0x0000, 0x0000, 1000.0, ""},             //24: Línea 3, Factor de Potencia Desplazamiento
  
  //Magnitudes electricas N= neutro GND= tierra SY=Estrella S=triangulo
  {1, 25, 0x80A1, 0x0000, 0x0000, 0x0000, 100.0, "(V)"}, //25: NGnd, Tensión
  {1, 26, 0x0110, 0x0000, 0x0000, 0x0000, 10000.0, "(A)"}, //26: Ngnd, Corriente
  {1, 27, 0x0087, 0x0000, 0x0000, 0x0000, 100.0,   "(Hz)"},     //27: Frecuencia
  {1, 28, 0x007A, 0x03A1, 0x0000, 0x0000, 100.0, "(V)"}, //28: Gen Sy 1, Tensión
  {1, 29, 0x007A, 0x03A2, 0x0000, 0x0000, 100.0, "(V)"}, //29: Gen Sy 2, Tensión
  {1, 30, 0x007A, 0x03A3, 0x0000, 0x0000, 100.0, "(V)"}, //30: Gen Sy 3, Tensión
  {1, 31, 0x007A, 0x03A6, 0x0000, 0x0000, 100.0, "(V)"}, //31: Gen S 1, Tensión
  {1, 32, 0x007A, 0x03A4, 0x0000, 0x0000, 100.0, "(V)"}, //32: Gen S 2, Tensión
  {1, 33, 0x007E, 0x03A4, 0x0000, 0x0000, 10000.0,"(A)"},  //33: Gen S 2, Corriente
  {1, 34, 0x00F0, 0x009C, 0x0000, 0x0000, 10000.0, "(kW)"}, //34: Línea 4, Potencia Activa
  {1, 35, 0x0091, 0x009C, 0x0000, 0x0000, 10000.0, "(kVar)"}, //35: Línea 4, Potencia Reactiva inductiva
  {1, 36, 0x008E, 0x009C, 0x0000, 0x0000, 10000.0, "(kVar)"}, //36: Línea 4, Potencia Reactiva capacitiva
  {1, 37, 0x00F1, 0x009C, 0x0000, 0x0000, 10000.0, "(Kva)"},   //37: Línea 4, Potencia Aparente
  {2, 38, 0x0085, 0x009C, 0x0000, 0x0000, 1000.0, ""},             //38: Línea 4, Factor de Potencia
  {3, 39, 0x0086, 0x009C, 0x0000, 0x0000, 1000.0, ""},             //39: Línea 4, Factor de Potencia Desplazamiento
  

  //Distorsion Armonica
  {4, 40, 0x015A, 0x0099, 0x0000, 0x0000, 10.0, "(%)"}, //40: THD V1-Ngnd
  {4, 41, 0x015A, 0x009A, 0x0000, 0x0000, 10.0, "(%)"}, //41: THD V2-Ngnd
  {4, 42, 0x015A, 0x009B, 0x0000, 0x0000, 10.0, "(%)"}, //42: THD V3-Ngnd
  {4, 43, 0x864D, 0x0000, 0x0000, 0x0000, 10.0, "(%)"}, //43: THD VLL promedio
  
  {4, 44, 0x015B, 0x0099, 0x0000, 0x0000, 10.0, "(%)"}, //44: THD I1
  {4, 45, 0x015B, 0x009A, 0x0000, 0x0000, 10.0, "(%)"}, //45: THD I2
  {4, 46, 0x015B, 0x009B, 0x0000, 0x0000, 10.0, "(%)"}, //46: THD I3
  {4, 47, 0x864E, 0x0000, 0x0000, 0x0000, 10.0, "(%)"}, //47: THD I Promedio
  
  //Tension a partir de componentes simétricas (SPfN= fundamental positiva, secuencia negativa N=0 homopolar
  {4, 48, 0x015A, 0x0099, 0x7FA8, 0x0000, 10.0, "(%)"}, //48: SPf N V1-Ngnd
  {4, 49, 0x015A, 0x009A, 0x7FA8, 0x0000, 10.0, "(%)"}, //49: SPf N V2-Ngnd
  {4, 50, 0x015A, 0x009B, 0x7FA8, 0x0000, 10.0, "(%)"}, //50: SPf N V3-Ngnd
  {4, 51, 0x864D, 0x0000, 0x7FA8, 0x0000, 10.0, "(%)"}, //51: SPf N VLL promedio
  
  {4, 52, 0x015B, 0x0099, 0x7FA8, 0x0000, 10.0, "(%)"}, //52: SPf N I1
  {4, 53, 0x015B, 0x009A, 0x7FA8, 0x0000, 10.0, "(%)"}, //53: SPf N I2
  {4, 54, 0x015B, 0x009B, 0x7FA8, 0x0000, 10.0, "(%)"}, //54: SPf N I3
  {4, 55, 0x864E, 0x0000, 0x7FA8, 0x0000, 10.0, "(%)"}, //55: SPf N I Promedio
  
  {4, 56, 0x015A, 0x0099, 0x8650, 0x0000, 10.0, "(%)"}, //56: SPf P V1-Ngnd
  {4, 57, 0x015A, 0x009A, 0x8650, 0x0000, 10.0, "(%)"}, //57: SPf P V2-Ngnd
  {4, 58, 0x015A, 0x009B, 0x8650, 0x0000, 10.0, "(%)"}, //58: SPf P V3-Ngnd
  {4, 59, 0x864D, 0x0000, 0x8650, 0x0000, 10.0, "(%)"}, //59: SPf P VLL promedio
  
  {4, 60, 0x015B, 0x0099, 0x8650, 0x0000, 10.0, "(%)"}, //60: SPf P I1
  {4, 61, 0x015B, 0x009A, 0x8650, 0x0000, 10.0, "(%)"}, //61: SPf P I2
  {4, 62, 0x015B, 0x009B, 0x8650, 0x0000, 10.0, "(%)"}, //62: SPf P I3
  {4, 63, 0x864E, 0x0000, 0x8650, 0x0000, 10.0, "(%)"}, //63: SPf P I Promedio
  
  //Desequilibrios
  {4, 64, 0x8471, 0x0000, 0x0000, 0x0000, 10.0, ""}, //64: Desbalance V L-L
  {4, 65, 0x8472, 0x0000, 0x0000, 0x0000, 10.0, ""}, //65: Desbalance V L-N
  
  {4, 66, 0x8473, 0x0000, 0x0000, 0x0000, 10.0, ""}, //66: Desbalance I
  {4, 67, 0x8474, 0x0000, 0x0000, 0x0000, 10.0, ""}, //67: Desbalance U Fundamental
  
  {4, 68, 0x7FEE, 0x0000, 0x0000, 0x0000, 10.0, "(\u00b0C o \u00b0F)"}, //68: Temperatura Interna CVM-K2
  
  {4, 69, 0x9C36, 0x0099, 0x0000, 0x0000, 10.0, ""}, //69: Factor K0 I
  {4, 70, 0x9C36, 0x009A, 0x0000, 0x0000, 10.0, ""}, //70: Factor K0 I
  {4, 71, 0x9C36, 0x009B, 0x0000, 0x0000, 10.0, ""}, //71: Factor K0 I
  
  {1, 72, 0x861F, 0x0099, 0x0000, 0x0000, 10.0, ""}, //72: Factor Cresta I
  {1, 73, 0x861F, 0x009A, 0x0000, 0x0000, 10.0, ""}, //73: Factor Cresta I
  {1, 74, 0x861F, 0x009B, 0x0000, 0x0000, 10.0, ""}, //74: Factor Cresta I
  
  {1, 75, 0x8617, 0x0099, 0x0000, 0x0000, 100.0, ""}, //75: Factor DF I
  {1, 76, 0x8617, 0x009A, 0x0000, 0x0000, 100.0, ""}, //76: Factor DF I
  {1, 77, 0x8617, 0x009B, 0x0000, 0x0000, 100.0, ""}, //77: Factor DF I
  
  {1, 78, 0x861A, 0x0099, 0x0000, 0x0000, 100.0, ""}, //78: Factor K-Factor I
  {1, 79, 0x861A, 0x009A, 0x0000, 0x0000, 100.0, ""}, //Factor K-Factor I
  {1, 80, 0x861A, 0x009B, 0x0000, 0x0000, 100.0, ""}, //Factor K-Factor I
  
  {1, 81, 0x03A5, 0x0099, 0x0000, 0x0000, 10000.0, "(kVar)"}, //81: Potencia Distorsional
  {1, 82, 0x03A5, 0x009A, 0x0000, 0x0000, 10000.0, "(kVar)"}, //82: Potencia Distorsional
  {1, 83, 0x03A5, 0x009B, 0x0000, 0x0000, 10000.0, "(kVar)"}, //83: Potencia Distorsional
  {1, 84, 0x03A5, 0x009C, 0x0000, 0x0000, 10000.0, "(kVar)"}, //84: Potencia Distorsional
  
  {1, 85, 0x86A3, 0x0099, 0x0000, 0x0000, 10000.0, "(kVar)"}, //85: Potencia Distorsional 5° armónica
  {1, 86, 0x86A3, 0x009A, 0x0000, 0x0000, 10000.0, "(kVar)"}, //86: Potencia Distorsional 5° armónica
  {1, 87, 0x86A3, 0x009B, 0x0000, 0x0000, 10000.0, "(kVar)"}, //87: Potencia Distorsional 5° armónica
  {1, 88, 0x86A3, 0x009C, 0x0000, 0x0000, 10000.0, "(kVar)"}, //88: Potencia Distorsional 5° armónica
  
  {1, 89, 0x86A4, 0x0099, 0x0000, 0x0000, 10000.0, "(kVar)"}, //89: Potencia Distorsional 7° armónica
  {1, 90, 0x86A4, 0x009A, 0x0000, 0x0000, 10000.0, "(kVar)"}, //90: Potencia Distorsional 7° armónica
  {1, 91, 0x86A4, 0x009B, 0x0000, 0x0000, 10000.0, "(kVar)"}, //91: Potencia Distorsional 7° armónica
  {1, 92, 0x86A4, 0x009C, 0x0000, 0x0000, 10000.0, "(kVar)"}, //92: Potencia Distorsional 7° armónica
  
  
  //Balances
  //CORRIENTE
	  //Actual
  {1, 300, 0x010F, 0x00F0, 0x0000, 0x00D8, 10000.0, "(kW)"}, //300: Balance I Activa Actual
  {1, 301, 0x010F, 0x00F1, 0x0000, 0x00D8, 10000.0, "(Kva)"},  //301: Balance I Aparente Actual
  {1, 302, 0x010F, 0x007E, 0x009C, 0x00D8, 10000.0, "(A)"},  //302: Balance I Fase 1
  {1, 303, 0x010F, 0x007E, 0x0099, 0x00D8, 10000.0, "(A)"}, //303: Balance I Fase 2
  {1, 304, 0x010F, 0x007E, 0x009A, 0x00D8, 10000.0, "(A)"}, //304: Balance I Fase 3
  {1, 305, 0x010F, 0x007E, 0x009B, 0x00D8, 10000.0, "(A)"},  //305: Balance I Neutro
  
	  //Pico24Hs
  {1, 306, 0x010F, 0x00F0, 0x0000, 0x00DB, 10000.0, "(kW)"},  //306: Balance I Activa Pico 24 hs
  {1, 307, 0x010F, 0x00F1, 0x0000, 0x00DB, 10000.0, "(Kva)"},  //307: Balance I Aparente Pico 24 hs
  {1, 308, 0x010F, 0x007E, 0x009C, 0x00DB, 10000.0, "(A)"}, //308: Balance I Fase 1 Pico 24 hs
  {1, 309, 0x010F, 0x007E, 0x0099, 0x00DB, 10000.0, "(A)"}, //309: Balance I Fase 2 Pico 24 hs
  {1, 310, 0x010F, 0x007E, 0x009A, 0x00DB, 10000.0, "(A)"}, //310: Balance I Fase 3 Pico 24 hs
  {1, 311, 0x010F, 0x007E, 0x009B, 0x00DB, 10000.0, "(A)"}, //311: Balance I Neutro Pico 24 hs
  
	  //Pico36Hs
  {1, 312, 0x010F, 0x00F0, 0x0000, 0x00DE, 10000.0, "(kW)"},  //312: Balance I Activa Pico 36 hs
  {1, 313, 0x010F, 0x00F1, 0x0000, 0x00DE, 10000.0, "(Kva)"},   //313: Balance I Aparente Pico 36 hs
  {1, 314, 0x010F, 0x007E, 0x009C, 0x00DE, 10000.0, "(A)"},  //314: Balance I Fase 1 Pico 36 hs
  {1, 315, 0x010F, 0x007E, 0x0099, 0x00DE, 10000.0, "(A)"},  //315: Balance I Fase 2 Pico 36 hs
  {1, 316, 0x010F, 0x007E, 0x009A, 0x00DE, 10000.0, "(A)"},  //316: Balance I Fase 3 Pico 36 hs
  {1, 317, 0x010F, 0x007E, 0x009B, 0x00DE, 10000.0, "(A)"},  //317: Balance I Neutro Pico 36 hs
  
	  //Demanda Minima Hoy
  {1, 318, 0x010F, 0x00F0, 0x0000, 0x8651, 10000.0, "(kW)"},   //318: Balance I Min Hoy Activa
  {1, 319, 0x010F, 0x00F1, 0x0000, 0x8651, 10000.0, "(Kva)"},   //319: Balance I Min Hoy Aparente
  {1, 320, 0x010F, 0x007E, 0x009C, 0x8651, 10000.0, "(A)"},  //320: Balance I Min Hoy Fase 1
  {1, 321, 0x010F, 0x007E, 0x0099, 0x8651, 10000.0, "(A)"},  //321: Balance I Min Hoy Fase 2
  {1, 322, 0x010F, 0x007E, 0x009A, 0x8651, 10000.0, "(A)"},  //322: Balance I Min Hoy Fase 3
  {1, 323, 0x010F, 0x007E, 0x009B, 0x8651, 10000.0, "(A)"},  //323: Balance I Min Hoy Neutro
  
	  //Demanda Máxima Hoy
  {1, 324, 0x010F, 0x00F0, 0x0000, 0x8652, 10000.0, "(kW)"},  //324: Balance I Máx Hoy Activa
  {1, 325, 0x010F, 0x00F1, 0x0000, 0x8652, 10000.0, "(Kva)"},  //325: Balance I Máx Hoy Aparente
  {1, 326, 0x010F, 0x007E, 0x009C, 0x8652, 10000.0, "(A)"},  //326: Balance I Máx Hoy Fase 1
  {1, 327, 0x010F, 0x007E, 0x0099, 0x8652, 10000.0, "(A)"},  //327: Balance I Máx Hoy Fase 2
  {1, 328, 0x010F, 0x007E, 0x009A, 0x8652, 10000.0, "(A)"},  //328: Balance I Máx Hoy Fase 3
  {1, 329, 0x010F, 0x007E, 0x009B, 0x8652, 10000.0, "(A)"},  //329: Balance I Máx Hoy Neutro
	  
	  //Demanda Mínima del Semestre anterior
  {1, 330, 0x010F, 0x00F0, 0x0000, 0x8653, 10000.0, "(kW)"},   //330: Balance I Min Semestre Anterior Activa
  {1, 331, 0x010F, 0x00F1, 0x0000, 0x8653, 10000.0, "(Kva)"},    //331: Balance I Min Semestre Anterior Aparente
  {1, 332, 0x010F, 0x007E, 0x009C, 0x8653, 10000.0, "(A)"},  //332: Balance I Min Semestre Anterior Fase 1
  {1, 333, 0x010F, 0x007E, 0x0099, 0x8653, 10000.0, "(A)"},  //333: Balance I Min Semestre Anterior Fase 2
  {1, 334, 0x010F, 0x007E, 0x009A, 0x8653, 10000.0, "(A)"},  //334: Balance I Min Semestre Anterior Fase 3
  {1, 335, 0x010F, 0x007E, 0x009B, 0x8653, 10000.0, "(A)"},   //335: Balance I Min Semestre Anterior Neutro
  
	  //Demanda Máxima del Semestre anterior
  {1, 336, 0x010F, 0x00F0, 0x0000, 0x8654, 10000.0, "(kW)"},  //336: Balance I Máx Semestre Anterior Activa
  {1, 337, 0x010F, 0x00F1, 0x0000, 0x8654, 10000.0, "(Kva)"},  //337: Balance I Máx Semestre Anterior Aparente
  {1, 338, 0x010F, 0x007E, 0x009C, 0x8654, 10000.0, "(A)"}, //338: Balance I Máx Semestre Anterior Fase 1
  {1, 339, 0x010F, 0x007E, 0x0099, 0x8654, 10000.0, "(A)"}, //339: Balance I Máx Semestre Anterior Fase 2
  {1, 340, 0x010F, 0x007E, 0x009A, 0x8654, 10000.0, "(A)"}, //340: Balance I Máx Semestre Anterior Fase 3
  {1, 341, 0x010F, 0x007E, 0x009B, 0x8654, 10000.0, "(A)"}, //341: Balance I Máx Semestre Anterior Neutro
  
	  //Demanda Mínima del Semestre Actual
  {1, 342, 0x010F, 0x00F0, 0x0000, 0x8655, 10000.0, "(kW)"},   //342: Balance I Min Semestre Actual Activa
  {1, 343, 0x010F, 0x00F1, 0x0000, 0x8655, 10000.0, "(Kva)"},    //343: Balance I Min Semestre Actual Aparente
  {1, 344, 0x010F, 0x007E, 0x009C, 0x8655, 10000.0, "(A)"},  //344: Balance I Min Semestre Actual Fase 1
  {1, 345, 0x010F, 0x007E, 0x0099, 0x8655, 10000.0, "(A)"},   //345: Balance I Min Semestre Actual Fase 2
  {1, 346, 0x010F, 0x007E, 0x009A, 0x8655, 10000.0, "(A)"},   //346: Balance I Min Semestre Actual Fase 3
  {1, 347, 0x010F, 0x007E, 0x009B, 0x8655, 10000.0, "(A)"},  //347: Balance I Min Semestre Actual Neutro
  
	  //Demanda Máxima del Semestre Actual
  {1, 348, 0x010F, 0x00F0, 0x0000, 0x8656, 10000.0, "(kW)"},  //348: Balance I Máx Semestre Actual Activa
  {1, 349, 0x010F, 0x00F1, 0x0000, 0x8656, 10000.0, "(Kva)"},   //349: Balance I Máx Semestre Actual Aparente
  {1, 350, 0x010F, 0x007E, 0x009C, 0x8656, 10000.0, "(A)"}, //350: Balance I Máx Semestre Actual Fase 1
  {1, 351, 0x010F, 0x007E, 0x0099, 0x8656, 10000.0, "(A)"}, //351: Balance I Máx Semestre Actual Fase 2
  {1, 352, 0x010F, 0x007E, 0x009A, 0x8656, 10000.0, "(A)"}, //352: Balance I Máx Semestre Actual Fase 3
  {1, 353, 0x010F, 0x007E, 0x009B, 0x8656, 10000.0, "(A)"},  //353: Balance I Máx Semestre Actual Neutro
  
 //Cargas 01 - 24
 
  {1, 400, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//400: CargasPos 01 
  {1, 401, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//401: CargasPos 02
  {1, 402, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//402: CargasPos 03
  {1, 403, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//403: CargasPos 04
  {1, 404, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//404: CargasPos 05
  {1, 405, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//405: CargasPos 06
  {1, 406, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//406: CargasPos 07
  {1, 407, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//407: CargasPos 08
  {1, 408, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//408: CargasPos 09
  {1, 409, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//409: CargasPos 10
  {1, 410, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//410: CargasPos 11
  {1, 411, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//411: CargasPos 12
  {1, 412, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//412: CargasPos 13
  {1, 413, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//413: CargasPos 14
  {1, 414, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//414: CargasPos 15
  {1, 415, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//415: CargasPos 16
  {1, 416, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//416: CargasPos 17
  {1, 417, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//417: CargasPos 18
  {1, 418, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//418: CargasPos 19
  {1, 419, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//419: CargasPos 20
  {1, 420, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//420: CargasPos 21
  {1, 421, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//421: CargasPos 22
  {1, 422, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//422: CargasPos 23
  {1, 423, 0x7D41, 0x0000, 0x0000, 0x0000, 1.0, ""},//423: CargasPos 24
  
	  //Estados de carga
  {1, 424, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//424: PresPos 01 
  {1, 425, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//425: PresPos 02
  {1, 426, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//426: PresPos 03
  {1, 427, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//427: PresPos 04
  {1, 428, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//428: PresPos 05
  {1, 429, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//429: PresPos 06
  {1, 430, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//430: PresPos 07
  {1, 431, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//431: PresPos 08
  {1, 432, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//432: PresPos 09
  {1, 433, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//433: PresPos 10
  {1, 434, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//434: PresPos 11
  {1, 435, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//435: PresPos 12
  {1, 436, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//436: PresPos 13
  {1, 437, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//437: PresPos 14
  {1, 438, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//438: PresPos 15
  {1, 439, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//439: PresPos 16
  {1, 440, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//440: PresPos 17
  {1, 441, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//441: PresPos 18
  {1, 442, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//442: PresPos 19
  {1, 443, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//443: PresPos 20
  {1, 444, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//444: PresPos 21
  {1, 445, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//445: PresPos 22
  {1, 446, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//446: PresPos 23
  {1, 447, 0x0235, 0x0000, 0x0000, 0x0000, 1.0, ""},//447: PresPos 24
  
  //Ultimo item de todos
 {-1,0,0,0,0,0, 0.0,""},
 };
 
}
