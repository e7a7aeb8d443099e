/*
 * Range filter over dates; getFiltersPorEntidadesFiltros emits its start and end under keys
 * prefixed inicio_ and fim_.
 */
package utils.entidades;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class EntidadeFiltroDate extends EntidadeFiltro<Date> {

    public EntidadeFiltroDate() {
    }

    public EntidadeFiltroDate(String nome, String display, Boolean requerido, Date valorInicio, Date valorFim) {
        // The start doubles as the single value, so getPreenchido is true when only a start is
        // given.
        super(Date.class, nome, display, requerido, null, valorInicio, valorInicio, valorFim);
    }

    @Override
    public Date getValorInicio() {
        return super.getValorInicio();
    }

    @Override
    public void setValorInicio(Date valor_inicio) {
        super.setValorInicio(valor_inicio);
    }

    @Override
    public Date getValorFim() {
        return super.getValorFim();
    }

    @Override
    public void setValorFim(Date valor_fim) {
        super.setValorFim(valor_fim);
    }

}
