/*
 * Builds a CVMBDMDriver from a deviceCfg XML document using a SAX state machine that runs through
 * startElement, characters and endElement. The deviceCfg start tag creates the driver. Each
 * section tag (information, transformationRelation, maxDemand, trigger, alarms, analogOutputs,
 * variables) moves into a section state. Each leaf tag clears one inherited text buffer and moves
 * into a leaf state. characters appends element text to the buffer chosen by the current state,
 * and endElement converts that buffer, passes it to the driver or to its most recently added alarm
 * or analog output, and steps back to the parent state. Tag and state pairs not matched here go to
 * the BaseSAX handlers.
 */
package SelvoVan.Parsers;

import Base.Circontrol;

import SelvoVan.Base.Drivers.CVMBDM.Alarm;
import SelvoVan.Base.Drivers.CVMBDM.AnalogOutput;
import SelvoVan.Base.Drivers.CVMBDM.CVMBDMDriver;
import SelvoVan.Utils.Utils_2;

import Requests.BaseSAX;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each state constant marks one position in the tag tree. startElement and endElement move between
 * a parent state and its children, so the current state tells which element is open and which
 * buffer characters should fill. The constants sit in numeric groups per section: 4000s for
 * information, 4020s for the transformation relation, 4030s for max demand, and so on.
 */
public class DeviceCfgCVMBDMSAX extends BaseSAX
{
	/**
	 * Inside deviceCfg but outside any section. This state is entered from STATE_NONE when
	 * deviceCfg opens and left back to STATE_NONE when it closes.
	 */
	protected final int STATE_BASETAG			 			= 4000;
	protected final int STATE_INFORMATION		 			= 4001;
	protected final int STATE_INFORMATION_VERSION		 	= 4002;
	protected final int STATE_INFORMATION_MODEL			 	= 4003;
	/**
	 * For hasAlarm and hasAnalogOutput, characters has no case, so their text goes to
	 * baseCharacters, and endElement only steps back to STATE_INFORMATION.
	 */
	protected final int STATE_INFORMATION_HASALARMS	 		= 4004;
	protected final int STATE_INFORMATION_HASANALOGOUTPUTS	= 4005;
	protected final int STATE_INFORMATION_HASPASSWORD		= 4006;
	protected final int STATE_INFORMATION_PASSWORD		 	= 4007;
	protected final int STATE_INFORMATION_CONNECTION	 	= 4008;
	protected final int STATE_INFORMATION_DISTORSIONISTHD	= 4009;
	protected final int STATE_INFORMATION_SCALE		 		= 4010;
	protected final int STATE_INFORMATION_NOMINALVOLTAGE	= 4011;
	protected final int STATE_INFORMATION_NOMINALFREQUENCY	= 4012;
	protected final int STATE_INFORMATION_INTEGRATIONTIME	= 4013;
	protected final int STATE_INFORMATION_REGISTERPERIOD	= 4014;
	
	/**
	 * Transformation relation leaves, each read as an integer and passed to the driver without
	 * scaling.
	 */
	protected final int STATE_TRANSF_RELATION				= 4020;
	protected final int STATE_TRANSF_RELATION_VPRIMARY		= 4021;
	protected final int STATE_TRANSF_RELATION_VSECONDARY 	= 4022;
	protected final int STATE_TRANSF_RELATION_CPRIMARY		= 4023;

	/**
	 * Max demand leaves: the variable and the period are both integers stored as read.
	 */
	protected final int STATE_MAXDEMAND						= 4030;
	protected final int STATE_MAXDEMAND_VARIABLE			= 4031;
	protected final int STATE_MAXDEMAND_PERIOD				= 4032;
	
	/**
	 * Trigger leaves: varCode and the two times stay text, while max and min are integers divided
	 * by 10 before storing.
	 */
	protected final int STATE_TRIGGER						= 4040;
	protected final int STATE_TRIGGER_VARCODE				= 4041;
	protected final int STATE_TRIGGER_TIMEBEGIN				= 4042;
	protected final int STATE_TRIGGER_TIMEEND				= 4043;
	protected final int STATE_TRIGGER_MAX					= 4044;
	protected final int STATE_TRIGGER_MIN					= 4045;
	
	/**
	 * Alarm section: every alarm start tag appends a new Alarm to the driver, and each alarm leaf
	 * writes into the Alarm appended most recently.
	 */
	protected final int STATE_ALARMS						= 4050;
	protected final int STATE_ALARM							= 4050;
	protected final int STATE_ALARM_NUM						= 4051;
	protected final int STATE_ALARM_VARCODE					= 4052;
	protected final int STATE_ALARM_MAX						= 4053;
	protected final int STATE_ALARM_MIN						= 4054;
	protected final int STATE_ALARM_DELAY					= 4055;
	
	protected final int STATE_ANALOGOUTPUTS					= 4050;
	/**
	 * Analog output section: every analogOutput start tag appends a new AnalogOutput, and its
	 * leaves write into the most recently appended one.
	 */
	protected final int STATE_ANALOGOUTPUT					= 4060;
	protected final int STATE_ANALOGOUTPUT_NUM				= 4061;
	protected final int STATE_ANALOGOUTPUT_VARCODE			= 4062;
	protected final int STATE_ANALOGOUTPUT_TYPE				= 4063;
	protected final int STATE_ANALOGOUTPUT_ZERO				= 4064;
	protected final int STATE_ANALOGOUTPUT_FULLSCALE		= 4065;
	
	/**
	 * Variables section: each variable child contributes one string to the driver's variable list.
	 */
	protected final int STATE_VARIABLES						= 4070;
	protected final int STATE_VARIABLES_VARIABLE			= 4071;
	
	/**
	 * Created when deviceCfg opens while in STATE_NONE, then filled in place by endElement. It
	 * stays null if no such start tag is seen.
	 */
	private CVMBDMDriver driver = null;

	/**
	 * Returns the driver being built, not a fresh object, so reading it during a parse shows
	 * partly filled values. It is null before deviceCfg opens.
	 */
	public CVMBDMDriver getDriver() 
	{
		return driver;
	}
	
	/**
	 * Each branch matches both the tag name and the current state, so one name can mean different
	 * things per section. For example, varCode under trigger clears textStr, but under an alarm or
	 * analog output it clears textInteger. Setting a buffer to null tells characters that the next
	 * chunk is the first one for this element.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
  	{
		// Only a deviceCfg start seen in STATE_NONE creates a driver. A later one in the same
		// state replaces the earlier driver object.
		if (qName.equals("deviceCfg") 							&& state == STATE_NONE						) { driver = new CVMBDMDriver(); state = STATE_BASETAG;		}
		else if (qName.equals("information")					&& state == STATE_BASETAG			) { state = STATE_INFORMATION;								}
		else if (qName.equals("version")						&& state == STATE_INFORMATION		) { textStr 		= null;		state = STATE_INFORMATION_VERSION;			}
		else if (qName.equals("model")							&& state == STATE_INFORMATION		) { textStr 		= null;		state = STATE_INFORMATION_MODEL;			}
		else if (qName.equals("hasAlarm")						&& state == STATE_INFORMATION		) { textBoolean		= null;		state = STATE_INFORMATION_HASALARMS;		}
		else if (qName.equals("hasAnalogOutput")				&& state == STATE_INFORMATION		) { textBoolean		= null; 	state = STATE_INFORMATION_HASANALOGOUTPUTS;	}	
		else if (qName.equals("hasPassword")					&& state == STATE_INFORMATION		) { textBoolean 	= null;		state = STATE_INFORMATION_HASPASSWORD;		}	
		else if (qName.equals("password")						&& state == STATE_INFORMATION		) { textStr 		= null;		state = STATE_INFORMATION_PASSWORD;			}
		else if (qName.equals("connection")						&& state == STATE_INFORMATION		) { textStr			= null;		state = STATE_INFORMATION_CONNECTION;		}
		else if (qName.equals("distortionIsTHD")				&& state == STATE_INFORMATION		) { textBoolean		= null;		state = STATE_INFORMATION_DISTORSIONISTHD;	}
		else if (qName.equals("scale")							&& state == STATE_INFORMATION		) { textInteger		= null; 	state = STATE_INFORMATION_SCALE;			}
		else if (qName.equals("nominalVoltage")		  			&& state == STATE_INFORMATION	 	) { textInteger		= null; 	state = STATE_INFORMATION_NOMINALVOLTAGE;	}
		else if (qName.equals("nominalFrequency")   			&& state == STATE_INFORMATION		) { textInteger		= null; 	state = STATE_INFORMATION_NOMINALFREQUENCY;	}
		else if (qName.equals("integrationTime")				&& state == STATE_INFORMATION		) { textInteger		= null; 	state = STATE_INFORMATION_INTEGRATIONTIME;	}
		else if (qName.equals("registerPeriod")					&& state == STATE_INFORMATION		) { textInteger		= null; 	state = STATE_INFORMATION_REGISTERPERIOD;	}

		else if (qName.equals("transformationRelation")			&& state == STATE_BASETAG			) { state = STATE_TRANSF_RELATION;								}
		else if (qName.equals("primaryVoltage")					&& state == STATE_TRANSF_RELATION	) { textInteger		= null; 	state = STATE_TRANSF_RELATION_VPRIMARY;		}
		else if (qName.equals("secondaryVoltage")				&& state == STATE_TRANSF_RELATION	) { textInteger		= null; 	state = STATE_TRANSF_RELATION_VSECONDARY;	}
		else if (qName.equals("primaryCurrent")			 		&& state == STATE_TRANSF_RELATION	) { textInteger		= null; 	state = STATE_TRANSF_RELATION_CPRIMARY;		}
		
		else if (qName.equals("maxDemand")						&& state == STATE_BASETAG			) { state = STATE_MAXDEMAND;									}
		else if (qName.equals("variable")						&& state == STATE_MAXDEMAND			) { textInteger		= null; 	state = STATE_MAXDEMAND_VARIABLE;			}
		else if (qName.equals("period")							&& state == STATE_MAXDEMAND			) { textInteger		= null; 	state = STATE_MAXDEMAND_PERIOD;				}
		
		else if (qName.equals("trigger")						&& state == STATE_BASETAG			) { state = STATE_TRIGGER;										}
		else if (qName.equals("varCode")						&& state == STATE_TRIGGER			) { textStr			= null; 	state = STATE_TRIGGER_VARCODE;				}
		else if (qName.equals("timeBegin")						&& state == STATE_TRIGGER			) { textStr			= null; 	state = STATE_TRIGGER_TIMEBEGIN;			}
		else if (qName.equals("timeEnd")						&& state == STATE_TRIGGER			) { textStr			= null; 	state = STATE_TRIGGER_TIMEEND;				}
		else if (qName.equals("max")							&& state == STATE_TRIGGER			) { textInteger		= null; 	state = STATE_TRIGGER_MAX;					}
		else if (qName.equals("min")							&& state == STATE_TRIGGER			) { textInteger		= null; 	state = STATE_TRIGGER_MIN;					}

		else if (qName.equals("alarms")							&& state == STATE_BASETAG			) { state = STATE_ALARMS;							 			}
		else if (qName.equals("alarm")							&& state == STATE_ALARM				) { driver.addAlarm(new Alarm()); state = STATE_ALARM;							}
		else if (qName.equals("num")							&& state == STATE_ALARM				) { textInteger		= null; 	state = STATE_ALARM_NUM;					}
		else if (qName.equals("varCode")						&& state == STATE_ALARM				) { textInteger		= null; 	state = STATE_ALARM_VARCODE;				}
		else if (qName.equals("max")							&& state == STATE_ALARM				) { textDouble		= null; 	state = STATE_ALARM_MAX;					}	
		else if (qName.equals("min")							&& state == STATE_ALARM				) { textDouble		= null; 	state = STATE_ALARM_MIN;					}	
		else if (qName.equals("delay")							&& state == STATE_ALARM				) { textInteger		= null; 	state = STATE_ALARM_DELAY;					}

		else if (qName.equals("analogOutputs")					&& state == STATE_BASETAG			) { state = STATE_ANALOGOUTPUTS;				 				}
		else if (qName.equals("analogOutput")					&& state == STATE_ANALOGOUTPUTS		) { driver.addAnalogOutput(new AnalogOutput()); state = STATE_ANALOGOUTPUT;		}
		else if (qName.equals("num")							&& state == STATE_ANALOGOUTPUT		) { textInteger		= null;		state = STATE_ANALOGOUTPUT_NUM;				}
		else if (qName.equals("varCode")						&& state == STATE_ANALOGOUTPUT		) { textInteger		= null; 	state = STATE_ANALOGOUTPUT_VARCODE;			}
		else if (qName.equals("type")							&& state == STATE_ANALOGOUTPUT		) { textStr			= null; 	state = STATE_ANALOGOUTPUT_TYPE;			}
		else if (qName.equals("zero")							&& state == STATE_ANALOGOUTPUT		) { textDouble		= null; 	state = STATE_ANALOGOUTPUT_ZERO;			}
		else if (qName.equals("fullScale")						&& state == STATE_ANALOGOUTPUT		) { textDouble		= null; 	state = STATE_ANALOGOUTPUT_FULLSCALE;		}
		
		else if (qName.equals("variables")						&& state == STATE_BASETAG			) { state = STATE_VARIABLES;					 				}
		else if (qName.equals("variable")						&& state == STATE_VARIABLES			) { textStr 		= null; 	state = STATE_VARIABLES_VARIABLE;			}
		else
		{
			// Any name and state pair not listed above goes to baseStartElement, including a known
			// tag that appears outside its section.
			baseStartElement(uri, localName, qName, attributes, true);
		}	
	}
	
	/**
	 * Each branch fires only when the closing tag matches the leaf or section state its start tag
	 * set. It consumes the buffer filled by characters and restores the parent state so that
	 * sibling tags can match again.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// Closing deviceCfg returns to STATE_NONE and leaves the driver in place for getDriver.
		if (qName.equals("deviceCfg") 							&& state == STATE_BASETAG					) 	{ state = STATE_NONE;										}
		else if (qName.equals("information")					&& state == STATE_INFORMATION				) 	{ state = STATE_BASETAG;							}
		else if (qName.equals("version")						&& state == STATE_INFORMATION_VERSION		) 	{ driver.setVersion(textStr);						
																												// Version and model are stored as the converted
																												// text. An element with no text never reaches
																												// characters, so the setter receives null.
																												state = STATE_INFORMATION;					}
		else if (qName.equals("model")							&& state == STATE_INFORMATION_MODEL			) 	{ driver.setModel(textStr);						
																												state = STATE_INFORMATION;					}
		else if (qName.equals("hasAlarm")						&& state == STATE_INFORMATION_HASALARMS		) 	{ state = STATE_INFORMATION;						}
		else if (qName.equals("hasAnalogOutput")				&& state == STATE_INFORMATION_HASANALOGOUTPUTS) 	{ state = STATE_INFORMATION; 						}	
		else if (qName.equals("hasPassword")					&& state == STATE_INFORMATION_HASPASSWORD	)	{ driver.setHasPassword(Circontrol.getBoolean(textBoolean));
																												// hasPassword text is turned into a flag by
																												// Circontrol.getBoolean and stored directly.
																												state = STATE_INFORMATION;					}
		else if (qName.equals("password")						&& state == STATE_INFORMATION_PASSWORD		)	{ driver.setPassword(Utils_2.decodePassword(textStr));
																												// The driver receives the result of
																												// Utils_2.decodePassword applied to the accumulated
																												// text, not the text itself.
																												state = STATE_INFORMATION;					}
		else if (qName.equals("connection")						&& state == STATE_INFORMATION_CONNECTION	) 	{ driver.setConnection(textStr);					
																												state = STATE_INFORMATION;					}
		else if (qName.equals("distortionIsTHD")				&& state == STATE_INFORMATION_DISTORSIONISTHD) 	{ driver.setThd(Circontrol.getBoolean(textBoolean)?0:1); 		
		 																										// The mapping is inverted: true stores 0 and false
		 																										// stores 1.
		 																										state = STATE_INFORMATION;					}
		else if (qName.equals("scale")							&& state == STATE_INFORMATION_SCALE			) 	{ driver.setScale(Circontrol.getInteger(textInteger, qName)); 
		 																										// Scale is the parsed integer stored unchanged.
		 																										// qName is passed along with the text to
		 																										// Circontrol.getInteger.
		 																										state = STATE_INFORMATION;					}
		else if (qName.equals("nominalVoltage")		  			&& state == STATE_INFORMATION_NOMINALVOLTAGE) 	{ driver.setNominalVoltage(Circontrol.getInteger(textInteger, qName)/10.0); 	
			 																									// Nominal voltage arrives in tenths, so 2305 is
			 																									// stored as 230.5.
			 																									state = STATE_INFORMATION; 					}
		else if (qName.equals("nominalFrequency")   			&& state == STATE_INFORMATION_NOMINALFREQUENCY)	{ driver.setNominalFrequency(Circontrol.getInteger(textInteger, qName)/10.0);	
			 																									// Nominal frequency is also in tenths, so 500
			 																									// becomes 50.0.
			 																									state = STATE_INFORMATION;					} 
		else if (qName.equals("integrationTime")				&& state == STATE_INFORMATION_INTEGRATIONTIME)	{ driver.setIntegrationTime(Circontrol.getInteger(textInteger, qName));
			 																								// Integration time is stored as the parsed integer
			 																								// with no scaling.
			 																								state = STATE_INFORMATION;						} 
		else if (qName.equals("registerPeriod")					&& state == STATE_INFORMATION_REGISTERPERIOD) 	{ driver.setRegisterPeriod((int)(Circontrol.getInteger(textInteger, qName)/60.0));
			 																								// The value is divided by 60 and truncated by the
			 																								// int cast: 900 gives 15, 90 gives 1, and anything
			 																								// below 60 gives 0.
			 																								state = STATE_INFORMATION;						}
		else if (qName.equals("transformationRelation")			&& state == STATE_TRANSF_RELATION					) 	{ state = STATE_BASETAG;							}
		else if (qName.equals("primaryVoltage")					&& state == STATE_TRANSF_RELATION_VPRIMARY			) 	{ driver.setPrimaryVoltage(Circontrol.getInteger(textInteger, qName)); 
																							   							  							// Primary voltage, secondary voltage and primary
																							   							  							// current are stored exactly as parsed. Each one
																							   							  							// returns to STATE_TRANSF_RELATION so that the next
																							   							  							// sibling can match.
																							   							  							state = STATE_TRANSF_RELATION;					}
		else if (qName.equals("secondaryVoltage")				&& state == STATE_TRANSF_RELATION_VSECONDARY		) 	{ driver.setSecundaryVoltage(Circontrol.getInteger(textInteger, qName));
	   																							   					  							state = STATE_TRANSF_RELATION;					}
		else if (qName.equals("primaryCurrent")			 		&& state == STATE_TRANSF_RELATION_CPRIMARY			) 	{ driver.setPrimaryCurrent(Circontrol.getInteger(textInteger, qName));		
	   																							   					  							state = STATE_TRANSF_RELATION;					}
		else if (qName.equals("maxDemand")						&& state == STATE_MAXDEMAND							) 	{ state = STATE_BASETAG;							}
		else if (qName.equals("variable")						&& state == STATE_MAXDEMAND_VARIABLE				) 	{ driver.setMaxDemandVar(Circontrol.getInteger(textInteger, qName)); 	
																							   							  							// The max demand variable and period are parsed
																							   							  							// integers. Each one returns to STATE_MAXDEMAND.
																							   							  							state = STATE_MAXDEMAND;						}
		else if (qName.equals("period")							&& state == STATE_MAXDEMAND_PERIOD					) 	{ driver.setMaxDemandPeriod(Circontrol.getInteger(textInteger, qName));
	   																							   					  							state = STATE_MAXDEMAND;						}
	   	else if (qName.equals("trigger")						&& state == STATE_TRIGGER							) 	{ state = STATE_BASETAG;							}
		else if (qName.equals("varCode")						&& state == STATE_TRIGGER_VARCODE					) 	{ driver.setTriggerVariable(textStr); 	
																							   							  							// The trigger varCode is kept as a string, unlike
																							   							  							// the integer varCode of alarms and analog outputs.
																							   							  							state = STATE_TRIGGER;							}
		else if (qName.equals("timeBegin")						&& state == STATE_TRIGGER_TIMEBEGIN					) 	{ driver.setTriggerDateTimeBegin(textStr);
	   																							   					  							// The begin and end times are passed to the driver
	   																							   					  							// as converted text, without parsing into a date
	   																							   					  							// here.
	   																							   					  							state = STATE_TRIGGER;							}
		else if (qName.equals("timeEnd")						&& state == STATE_TRIGGER_TIMEEND					) 	{ driver.setTriggerDateTimeEnd(textStr);
	   																							   					  							state = STATE_TRIGGER;							}
		else if (qName.equals("max")							&& state == STATE_TRIGGER_MAX						) 	{ driver.setTriggerMax(Circontrol.getInteger(textInteger, qName)/10.0);
	   																							   					  							// Trigger limits arrive in tenths, so 1234 becomes
	   																							   					  							// 123.4 for max and likewise for min.
	   																							   					  							state = STATE_TRIGGER;							}
		else if (qName.equals("min")							&& state == STATE_TRIGGER_MIN						) 	{ driver.setTriggerMin(Circontrol.getInteger(textInteger, qName)/10.0);	
	   																							   					  							state = STATE_TRIGGER;							}
		else if (qName.equals("alarms")							&& state == STATE_ALARMS							) 	{ state = STATE_BASETAG;							}
		else if (qName.equals("alarm")							&& state == STATE_ALARM								) 	{ state = STATE_ALARMS;								}
		else if (qName.equals("num")							&& state == STATE_ALARM_NUM							) 	{ driver.getAlarms().lastElement().setNum(Circontrol.getInteger(textInteger, qName)); 
																							   							  							// lastElement is the Alarm added by the most recent
																							   							  							// alarm start tag, so these leaves fill that alarm.
																							   							  							state = STATE_ALARM;							}
		else if (qName.equals("varCode")						&& state == STATE_ALARM_VARCODE						) 	{ driver.getAlarms().lastElement().setVarCode(Circontrol.getInteger(textInteger, qName));
	   																							   					  							state = STATE_ALARM;							}
		else if (qName.equals("max")							&& state == STATE_ALARM_MAX							) 	{ driver.getAlarms().lastElement().setMax(Circontrol.getDouble(textDouble, qName)); 
	   																							   					  							// Alarm max and min are parsed as doubles with no
	   																							   					  							// division, unlike the trigger limits.
	   																							   					  							state = STATE_ALARM;							}
		else if (qName.equals("min")							&& state == STATE_ALARM_MIN							) 	{ driver.getAlarms().lastElement().setMin(Circontrol.getDouble(textDouble, qName)); 
	   																							   					  							state = STATE_ALARM;							}
		else if (qName.equals("delay")							&& state == STATE_ALARM_DELAY						) 	{ driver.getAlarms().lastElement().setDelay(Circontrol.getInteger(textInteger, qName)); 
	   																							   					  							// The alarm delay is stored as a parsed integer.
	   																							   					  							state = STATE_ALARM;							}
		else if (qName.equals("analogOutputs")					&& state == STATE_ANALOGOUTPUTS						) 	{ state = STATE_BASETAG;							}
		else if (qName.equals("analogOutput")					&& state == STATE_ANALOGOUTPUT						) 	{ state = STATE_ANALOGOUTPUTS;						}
		else if (qName.equals("num")							&& state == STATE_ANALOGOUTPUT_NUM					) 	{ driver.getAnalogOutputs().lastElement().setNum(Circontrol.getInteger(textInteger, qName)); 
	   																							   					  							// Analog output leaves write into the AnalogOutput
	   																							   					  							// appended by the most recent analogOutput start
	   																							   					  							// tag.
	   																							   					  							state = STATE_ANALOGOUTPUT;					}
		else if (qName.equals("varCode")						&& state == STATE_ANALOGOUTPUT_VARCODE				) 	{ driver.getAnalogOutputs().lastElement().setVarCode(Circontrol.getInteger(textInteger, qName)); 
				   																							   				  							state = STATE_ANALOGOUTPUT;					}
		else if (qName.equals("type")							&& state == STATE_ANALOGOUTPUT_TYPE					) 	{ driver.getAnalogOutputs().lastElement().setType(textStr); 
		  																							   					  							// The output type is stored as converted text.
		  																							   					  							state = STATE_ANALOGOUTPUT;					}
		else if (qName.equals("zero")							&& state == STATE_ANALOGOUTPUT_ZERO				    ) 	{ driver.getAnalogOutputs().lastElement().setZero(Circontrol.getDouble(textDouble, qName)); 
			  																							   				  							state = STATE_ANALOGOUTPUT;					}
		else if (qName.equals("fullScale")						&& state == STATE_ANALOGOUTPUT_FULLSCALE			) 	{ driver.getAnalogOutputs().lastElement().setFullscale(Circontrol.getDouble(textDouble, qName)); 
																							   				  							// zero and fullScale are parsed as doubles and
																							   				  							// stored unchanged.
																							   				  							state = STATE_ANALOGOUTPUT;					}
		else if (qName.equals("variables")						&& state == STATE_VARIABLES							) 	{ state = STATE_BASETAG;							}
		else if (qName.equals("variable")						&& state == STATE_VARIABLES_VARIABLE				) 	{ driver.addVariable(textStr); 	
																							   				  							// Each variable element's text is passed to
																							   				  							// addVariable once, in document order. An empty
																							   				  							// element passes null.
																							   				  							state = STATE_VARIABLES;						}
		else
		{
			// Closing tags that match no branch go to baseEndElement.
			baseEndElement(uri, localName, qName);
		}	
	}

	/**
	 * SAX may deliver one element's text across several calls, so every case appends rather than
	 * overwrites. textInteger, textDouble and textBoolean keep the raw text and are converted only
	 * in endElement.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		String theString = new String(ch, start, length);
		
		switch (state)
		{	
			// String leaves accumulate raw text in rawStr and recompute textStr from the whole of
			// rawStr each time. A null textStr marks the first chunk: chunks "ab" then "cd" give
			// rawStr "abcd" and textStr XML2TXT("abcd").
			case STATE_INFORMATION_VERSION:				rawStr = (textStr == null) ? theString : rawStr + theString; 
														textStr = Circontrol.XML2TXT(rawStr);
														break;
														
			case STATE_INFORMATION_MODEL:				rawStr = (textStr == null) ? theString : rawStr + theString; 
														textStr = Circontrol.XML2TXT(rawStr);
														break;

			// Boolean text is collected unconverted. Circontrol.getBoolean interprets it at the
			// closing tag.
			case STATE_INFORMATION_HASPASSWORD:			textBoolean = (textBoolean == null) ? theString : textBoolean + theString; break;
			case STATE_INFORMATION_CONNECTION:			rawStr = (textStr == null) ? theString : rawStr + theString; 
														textStr = Circontrol.XML2TXT(rawStr);
														break;
			case STATE_INFORMATION_PASSWORD:			rawStr = (textStr == null) ? theString : rawStr + theString; 
														textStr = Circontrol.XML2TXT(rawStr);
														break;
			case STATE_INFORMATION_DISTORSIONISTHD:		textBoolean = (textBoolean == null) ? theString : textBoolean + theString; break;
			// The five numeric information leaves share one integer buffer through fall-through.
			// Only one is open at a time, and startElement clears the buffer.
			case STATE_INFORMATION_SCALE:				
			case STATE_INFORMATION_NOMINALVOLTAGE:		
			case STATE_INFORMATION_NOMINALFREQUENCY:	
			case STATE_INFORMATION_INTEGRATIONTIME:		
			case STATE_INFORMATION_REGISTERPERIOD:		textInteger = (textInteger == null) ? theString : textInteger + theString; break;
			case STATE_TRANSF_RELATION_VPRIMARY:		
			case STATE_TRANSF_RELATION_VSECONDARY:		
			case STATE_TRANSF_RELATION_CPRIMARY:		textInteger = (textInteger == null) ? theString : textInteger + theString; break;
			case STATE_MAXDEMAND_VARIABLE:				
			case STATE_MAXDEMAND_PERIOD:				textInteger = (textInteger == null) ? theString : textInteger + theString; break;
			case STATE_TRIGGER_VARCODE:					
			case STATE_TRIGGER_TIMEBEGIN:				
			case STATE_TRIGGER_TIMEEND:					rawStr = (textStr == null) ? theString : rawStr + theString; 
														textStr = Circontrol.XML2TXT(rawStr);
														break;
			// Trigger max and min collect integer text, which endElement later divides by 10.
			case STATE_TRIGGER_MAX:						textInteger = (textInteger == null) ? theString : textInteger + theString; break;
			case STATE_TRIGGER_MIN:						textInteger = (textInteger == null) ? theString : textInteger + theString; break;
			case STATE_ALARM_NUM:						
			case STATE_ALARM_VARCODE:					textInteger = (textInteger == null) ? theString : textInteger + theString; break;
			case STATE_ALARM_MAX:						
			// Alarm max and min fill the double buffer, not the integer one.
			case STATE_ALARM_MIN:						textDouble = (textDouble == null) ? theString : textDouble + theString; break;
			case STATE_ALARM_DELAY:						textInteger = (textInteger == null) ? theString : textInteger + theString; break;
			case STATE_ANALOGOUTPUT_NUM:				
			case STATE_ANALOGOUTPUT_VARCODE:			textInteger = (textInteger == null) ? theString : textInteger + theString; break;
			// The analog output type uses the same raw-plus-converted string handling as the other
			// text leaves.
			case STATE_ANALOGOUTPUT_TYPE:				 
														rawStr = (textStr == null) ? theString : rawStr + theString; 
														textStr = Circontrol.XML2TXT(rawStr);
														break;
			case STATE_ANALOGOUTPUT_ZERO:
			case STATE_ANALOGOUTPUT_FULLSCALE:			textDouble = (textDouble == null) ? theString : textDouble + theString; break;
			case STATE_VARIABLES_VARIABLE:				rawStr = (textStr == null) ? theString : rawStr + theString; 
														textStr = Circontrol.XML2TXT(rawStr);
														break;
			// States without a case here, such as section states or states outside deviceCfg, send
			// their text to baseCharacters.
			default:									baseCharacters(ch, start, length); break;
		}
	}
}
