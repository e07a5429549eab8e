<%@ page contentType="text/plain; charset=UTF-8" %>
Die Messenger-Konfiguration ist hier nicht verfügbar: Empfänger und Messenger werden in den Einstellungen des Programms gesetzt.
