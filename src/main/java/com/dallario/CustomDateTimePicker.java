package com.dallario;

// ReorderAppointmentDate only declares a field of this type; nothing calls it.
public class CustomDateTimePicker {
}
