/*
 * Checks that deletePerson removes the accounts of each chosen person and then the persons
 * themselves, but keeps a person who still has an account row in another time slice.
 */
package com.brivovia.ou;

import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.ou.bo.AccountBo;
import com.brivovia.ou.bo.PersonBo;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.model.PersonModel;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class PersonBoTest extends OuTestBase {

	@Test
	void deletingPersonsDeletesTheirAccountsAndThePersonsWithout() throws Exception {
		PersonBo bo = new PersonBo();
		PersonModel person = new PersonModel();
		person.setCode("P1");
		person.setName("Person One");
		bo.createPerson(person);
		// The model was given "P1" but the message names p1, so person codes are stored
		// lower-cased and the duplicate check matches them.
		assertEquals("人员p1已经存在!", assertThrows(Exception.class, () -> bo.createPerson(person)).getMessage());
		AccountModel act = new AccountModel();
		act.setOrgCode("root");
		act.setDeptCode("hq");
		act.setCode("a1");
		// Lower case, to match the stored person code.
		act.setPersonCode("p1");
		new AccountBo().createAccount(act);
		// The same model is saved again under a new account code, which gives p1 two accounts.
		act.setCode("a2");
		new AccountBo().createAccount(act);
		PersonModel alone = new PersonModel();
		alone.setCode("p2");
		alone.setName("Person Two");
		bo.createPerson(alone);
		// p3 reuses the model, and it then gets an account only in timeslice0, written straight
		// into EAP_ACCOUNT.
		alone.setCode("p3");
		bo.createPerson(alone);
		HashMap<String, String> past = new HashMap<String, String>();
		past.put("code", "a3");
		past.put("personcode", "p3");
		past.put("timeslice", "timeslice0");
		new DatabaseBo().insert(past, "EAP_ACCOUNT");

		// One call covers all three cases. It does not throw for p3 but leaves that person in
		// place.
		bo.deletePerson(new String[] { pk("eap_person", "p1"), pk("eap_person", "p2"), pk("eap_person", "p3") });
		assertNull(new AccountBo().getAccountByUserCode("a1"));
		assertNull(new AccountBo().getAccountByUserCode("a2"));
		assertNull(row("select PK from eap_person where code=?", "p1"));
		assertNull(row("select PK from eap_person where code=?", "p2"));
		assertNotNull(row("select PK from eap_person where code=?", "p3"));
	}
}
