-- The tables and columns that stat.tools reads. date1, date2 and dates are 'MM-DD' text.
CREATE DATABASE IF NOT EXISTS tesnifat;
CREATE TABLE IF NOT EXISTS tesnifat.calendar (
    forma VARCHAR(20) NOT NULL,
    nn INT NOT NULL,
    date1 CHAR(5) NOT NULL,
    date2 CHAR(5) NOT NULL,
    dates CHAR(5) NOT NULL,
    ryear INT NOT NULL DEFAULT 0,
    period INT NOT NULL,
    periodname VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS tesnifat.formula (
    fcode VARCHAR(20) NOT NULL,
    formula TEXT NOT NULL
);
CREATE TABLE IF NOT EXISTS tesnifat.kataloq_2011 (
    kod VARCHAR(20) NOT NULL
);
CREATE TABLE IF NOT EXISTS tesnifat.kat_fiziki (
    voen VARCHAR(20) NOT NULL
);
