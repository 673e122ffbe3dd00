-- Schema of the installation service: every table and column that its SQL names. Idempotent.

CREATE TABLE IF NOT EXISTS communes (
  codecommune varchar(10) PRIMARY KEY,
  nom varchar(255)
);

CREATE TABLE IF NOT EXISTS codes_sandre (
  champ varchar(100),
  code integer,
  libelle varchar(255)
);

CREATE TABLE IF NOT EXISTS intervenants (
  codeintervenant serial PRIMARY KEY,
  nom varchar(255)
);

CREATE TABLE IF NOT EXISTS utilisateurs (
  login varchar(100) PRIMARY KEY,
  isadmin varchar(1),
  codeintervenant integer
);

CREATE TABLE IF NOT EXISTS aep_installations_types (
  typeinstallation integer PRIMARY KEY,
  libelle varchar(255)
);

CREATE TABLE IF NOT EXISTS aep_installations (
  codeinstallation serial PRIMARY KEY,
  identifiant varchar(50),
  typeinstallation integer,
  nom varchar(255),
  codecommune varchar(10),
  x double precision,
  y double precision,
  typeprojection integer,
  originedonnees varchar(255),
  jobexecutionid integer,
  statut integer,
  codecontact integer,
  loginmaj varchar(100),
  datemaj timestamp
);

CREATE TABLE IF NOT EXISTS lien_installations_intervenants (
  codeinstallation integer NOT NULL,
  codeintervenant integer NOT NULL,
  typeintervenant integer,
  referenceinterne varchar(255),
  datedebut timestamp,
  datefin timestamp
);

CREATE TABLE IF NOT EXISTS lien_installations_info_geo (
  codeinstallation integer NOT NULL,
  parcelle varchar(50),
  section varchar(50)
);

CREATE TABLE IF NOT EXISTS lien_stations (
  idstation varchar(50),
  typestation integer,
  idstationliee varchar(50),
  typestationliee integer
);

CREATE TABLE IF NOT EXISTS evenements_installations (
  codeinstallation integer NOT NULL,
  numero integer NOT NULL,
  dateevenement timestamp,
  ns integer,
  commentaires text,
  heureevenement timestamp,
  codecontact integer,
  codecampagne integer,
  diagnostique integer,
  dateecheance timestamp,
  loginmaj varchar(100),
  datemaj timestamp,
  type varchar(50),
  PRIMARY KEY (codeinstallation, numero)
);

CREATE TABLE IF NOT EXISTS campagnes (
  codecampagne serial PRIMARY KEY,
  loginmaj varchar(100),
  codeintervenant varchar(50)
);

CREATE TABLE IF NOT EXISTS campagnes_sites (
  codecampagne integer NOT NULL,
  codesite integer NOT NULL
);

CREATE TABLE IF NOT EXISTS analyses_parametres (
  code varchar(20) PRIMARY KEY,
  nom varchar(255),
  libellelong varchar(255)
);

CREATE TABLE IF NOT EXISTS inst_analyses (
  codeinstallation integer NOT NULL,
  dateanalyse timestamp,
  codeproducteur integer,
  resultat double precision,
  codeparametre varchar(20),
  codeunite varchar(20),
  coderemarque varchar(20),
  referenceanalyse varchar(100),
  commentaireanalyse text
);

CREATE TABLE IF NOT EXISTS inst_activites (
  codeactivite varchar(20) PRIMARY KEY,
  libelle varchar(255)
);

CREATE TABLE IF NOT EXISTS inst_sites_indus (
  codeinstallation integer PRIMARY KEY,
  codeactivite varchar(20),
  categorieactivite integer,
  siret varchar(20),
  trancheeffectif integer,
  icpe boolean,
  conventiondeversement boolean,
  sourcedonnees integer
);

CREATE TABLE IF NOT EXISTS inst_activites_emissions (
  codeactivite varchar(20) NOT NULL,
  categorieactivite integer,
  codeparametre varchar(20) NOT NULL,
  fluxkgjourentreprise real,
  fluxkgjouremploye real,
  sourcedonnees integer
);

CREATE OR REPLACE FUNCTION getTownName(code varchar) RETURNS varchar AS
  'SELECT nom FROM communes WHERE codecommune = code' LANGUAGE sql STABLE;

CREATE OR REPLACE FUNCTION getSandreLabel(field varchar, value integer) RETURNS varchar AS
  'SELECT libelle FROM codes_sandre WHERE champ = field AND code = value LIMIT 1' LANGUAGE sql STABLE;

-- Detail tables of the cavities, polluted soils and flow obstructions
CREATE TABLE IF NOT EXISTS inst_cavites (
  codeinstallation integer PRIMARY KEY,
  typecavite integer,
  profondeur double precision,
  volume double precision
);

CREATE TABLE IF NOT EXISTS inst_sols_pollues (
  codeinstallation integer PRIMARY KEY,
  codebasol varchar(20),
  naturepollution integer,
  etatsite integer
);

CREATE TABLE IF NOT EXISTS inst_obstacles_ecoulement (
  codeinstallation integer PRIMARY KEY,
  coderoe varchar(20),
  typeobstacle integer,
  hauteurchute double precision
);

-- The collection basin of an establishment
ALTER TABLE inst_sites_indus ADD COLUMN IF NOT EXISTS bassincollecte integer;
